/*
 * Same envelope shape as the other replies: "Message" text plus the payload under "Response".
 */
package com.galrizo.ui.bookappointment.model.response.myappointment

import com.google.gson.annotations.SerializedName

data class MyAppointmentResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)
