package com.galrizo.ui.liveMeeting.model.history.request

import com.galrizo.ui.liveMeeting.model.history.response.preconsultation.PreConsultationQuestion
import com.google.gson.annotations.SerializedName

/**
 * Sends the form back: each question with the patient's answer.
 */
class SavePreconsultationRequest {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("AppointmentId")
    var appointmentId: String = ""

    @SerializedName("Answers")
    var answers: List<PreConsultationQuestion> = listOf()
}
