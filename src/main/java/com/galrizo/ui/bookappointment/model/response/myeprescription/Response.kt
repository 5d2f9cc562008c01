/*
 * Wraps the appointment list, which Gson reads from the JSON key Appointments.
 */
package com.galrizo.ui.bookappointment.model.response.myeprescription

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Appointments") val appointments: List<Appointments>
)
