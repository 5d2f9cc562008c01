package com.galrizo.ui.liveMeeting.model.history.response.heartSound

import com.galrizo.base.BaseData

/**
 * A heart or lung sound recording; the property names are the JSON keys, except isDownloaded,
 * which is set on the device.
 */
data class HeartSound(
    val measurementDate: String?,
    val heartRate: String?,
    val note: String?,
    var isDownloaded: Boolean = false
) : BaseData
