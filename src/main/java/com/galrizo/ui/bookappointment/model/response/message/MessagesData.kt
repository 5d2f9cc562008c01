/*
 * Carries one message row that Gson fills from capitalized JSON keys, with date and time as
 * separate strings.
 */
package com.galrizo.ui.bookappointment.model.response.message

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * BaseData lets this pass where that type is expected, and Serializable allows Java serialization.
 */
data class MessagesData(
    @SerializedName("Date")
    var date: String,
    @SerializedName("Id")
    var id: Int,
    @SerializedName("Message")
    var message: String,
    @SerializedName("Specialist")
    var specialist: String,
    @SerializedName("Time")
    var time: String
) : Serializable, BaseData
