/*
 * Reply envelope that Gson fills: a "Message" status string beside the "Response" payload.
 */
package com.galrizo.ui.bookappointment.model.response.create

import com.google.gson.annotations.SerializedName

data class CreateAppointmentResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)
