/*
 * Gson body that pairs the session key with a time zone; both are sent as "" if never set.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

/**
 * Request of GetAppointment and GetWaitingRoom.
 */
class MyAppointmentRequest {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("Timezone")
    var timeZone: String = ""
}
