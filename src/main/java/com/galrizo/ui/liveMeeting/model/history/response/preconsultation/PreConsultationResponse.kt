package com.galrizo.ui.liveMeeting.model.history.response.preconsultation

import com.google.gson.annotations.SerializedName

/**
 * Reply of GetPreconsultation: the form's questions, with any answers already saved.
 */
data class PreConsultationResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: List<PreConsultationQuestion>
)

data class PreConsultationQuestion(
    @SerializedName("Id") val id: Int,
    @SerializedName("Question") val question: String,
    @SerializedName("Answer") var answer: String?
)
