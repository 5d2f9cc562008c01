package com.galrizo.ui.liveMeeting.model.history.response.vas

import com.galrizo.base.BaseData

/**
 * Two records are equal only when description, date and type all match.
 */
data class Vas (
    val Description: String,
    val ServiceDate: String,
    val ServiceType: String) : BaseData
