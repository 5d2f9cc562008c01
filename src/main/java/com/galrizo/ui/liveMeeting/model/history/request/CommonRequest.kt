package com.galrizo.ui.liveMeeting.model.history.request

import com.google.gson.annotations.SerializedName

/**
 * The session key, and the appointment for the calls about one consultation ("" otherwise).
 */
class CommonRequest {
    @SerializedName("Uniquekey")
    var uniqueKey: String = ""

    @SerializedName("AppointmentId")
    var appointmentId: String = ""
}
