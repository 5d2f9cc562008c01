/*
 * Same two Gson keys as MyAppointmentRequest, "Uniquekey" and "Timezone", and both default to
 * empty strings.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

class MyEPrescriptionRequest {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("Timezone")
    var timeZone: String = ""
}
