package com.galrizo.ui.liveMeeting.model.sendMessage

import com.google.gson.annotations.SerializedName

/**
 * A text message from the patient to one specialist.
 */
class SendMessageRequest {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("SpecialistId")
    var specialistId: String = ""

    @SerializedName("Message")
    var message: String = ""
}
