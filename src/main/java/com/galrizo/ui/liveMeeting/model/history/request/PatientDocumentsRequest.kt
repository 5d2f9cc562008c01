package com.galrizo.ui.liveMeeting.model.history.request

import com.google.gson.annotations.SerializedName

/**
 * documentType "6" asks for the audio and video files.
 */
class PatientDocumentsRequest {
    @SerializedName("AppointmentId")
    var appointmentId: String = ""

    @SerializedName("Uniquekey")
    var uniqueKey: String = ""

    @SerializedName("DocumentType")
    var documentType: String = ""
}
