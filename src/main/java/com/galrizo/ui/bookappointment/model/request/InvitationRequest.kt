package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

/**
 * invitationType is "1" for e-mail and "2" for SMS; emailid may be null for an SMS.
 */
class InvitationRequest {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("AppointmentId")
    var appointmentId: String = ""

    @SerializedName("ExtentionNo")
    var extentionNo: String = ""

    @SerializedName("InvitationType")
    var invitationType: String = ""

    @SerializedName("MobileNo")
    var mobileNo: String = ""

    @SerializedName("Date")
    var date: String = ""

    @SerializedName("EmailID")
    var emailid: String? = null
}
