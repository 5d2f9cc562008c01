package com.galrizo.ui.liveMeeting.model.history.response.cardioRisk

import com.galrizo.base.BaseData

/**
 * A device reading; the property names are the JSON keys.
 */
data class CardioRisk(
    val asthma: String?,
    val bpMeds: String?,
    val diabetes: String?,
    val diastolicBP: String?,
    val risk: String?,
    val smoking: String?,
    val systolicBP: String?,
    val measurement_time: String?
) : BaseData
