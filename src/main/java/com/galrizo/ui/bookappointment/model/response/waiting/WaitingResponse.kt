/*
 * Reply envelope in which Gson maps the "Message" and "Response" keys onto two read-only fields.
 */
package com.galrizo.ui.bookappointment.model.response.waiting

import com.google.gson.annotations.SerializedName

data class WaitingResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)
