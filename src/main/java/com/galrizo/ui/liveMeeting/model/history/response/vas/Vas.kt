/*
 * Holds one service record with its description, date and type, as a BaseData value.
 */
package com.galrizo.ui.liveMeeting.model.history.response.vas

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties from the capitalised JSON keys given in SerializedName, and the date
 * stays an unparsed string.
 */
data class Vas (
    @SerializedName("Description") val description: String,
    @SerializedName("ServiceDate") val serviceDate: String,
    @SerializedName("ServiceType") val serviceType: String) : BaseData
