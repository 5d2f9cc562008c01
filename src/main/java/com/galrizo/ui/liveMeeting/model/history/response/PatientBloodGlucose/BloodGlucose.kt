package com.galrizo.ui.liveMeeting.model.history.response.PatientBloodGlucose

import com.galrizo.base.BaseData

/**
 * A device reading; the property names are the JSON keys, measurement_time as "dd/MM/yyyy HH:mm".
 */
data class BloodGlucose(
    val measurement_time: String?,
    val BG: String?,
    val note: String?,
    val dinnerSituation: String?,
    val drugSituation: String?
) : BaseData
