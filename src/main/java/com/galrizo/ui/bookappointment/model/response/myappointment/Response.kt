/*
 * Wraps the server's Appointments array so Gson can read the whole list reply.
 */
package com.galrizo.ui.bookappointment.model.response.myappointment

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Appointments")
    var appointments: List<Appointment>
)
