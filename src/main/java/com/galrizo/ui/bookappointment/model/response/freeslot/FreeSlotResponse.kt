/*
 * Free-slot reply: Gson reads "Message" and a "Response" object that wraps the "FreeSlots" list of
 * FreeSlot entries.
 */
package com.galrizo.ui.bookappointment.model.response.freeslot

import com.google.gson.annotations.SerializedName

data class FreeSlotResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)

data class Response(
    @SerializedName("FreeSlots") val freeSlots: List<FreeSlot>
)
