/*
 * Gson fills this serializable booking result from the server's AppointmentID field.
 */
package com.galrizo.ui.bookappointment.model.response.create

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Response(
    @SerializedName("AppointmentID")
    var appointmentID: Int
):Serializable
