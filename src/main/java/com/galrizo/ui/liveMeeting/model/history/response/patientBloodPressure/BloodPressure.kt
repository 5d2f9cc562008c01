package com.galrizo.ui.liveMeeting.model.history.response.patientBloodPressure

import com.galrizo.base.BaseData

/**
 * A device reading; the property names are the JSON keys, measurement_time as "dd/MM/yyyy HH:mm".
 * HP and LP are the high and low pressure, HR the pulse.
 */
data class BloodPressure(
    val measurement_time: String?,
    val HP: String?,
    val LP: String?,
    val HR: String?,
    val note: String?
) : BaseData
