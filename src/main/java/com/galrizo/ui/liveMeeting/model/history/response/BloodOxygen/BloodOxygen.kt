package com.galrizo.ui.liveMeeting.model.history.response.BloodOxygen

import com.galrizo.base.BaseData

/**
 * A device reading; the property names are the JSON keys, measurement_time as "dd/MM/yyyy HH:mm".
 */
data class BloodOxygen(
    val measurement_time: String?,
    val BO: String?,
    val note: String?
) : BaseData
