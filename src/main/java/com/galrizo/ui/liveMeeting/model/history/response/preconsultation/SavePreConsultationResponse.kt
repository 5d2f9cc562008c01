package com.galrizo.ui.liveMeeting.model.history.response.preconsultation

import com.google.gson.annotations.SerializedName

/**
 * response is the text to show the patient.
 */
data class SavePreConsultationResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: String
)
