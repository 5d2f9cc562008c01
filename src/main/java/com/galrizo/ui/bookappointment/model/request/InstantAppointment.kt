package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

/**
 * Request of InstantAppointment (uniquekey, specialistId) and of DownloadPrescription (uniquekey,
 * appointmentId). A field left unset is sent as null and so left out.
 */
class InstantAppointment {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("SpecialistId")
    var specialistId: String? = null

    @SerializedName("AppointmentId")
    var appointmentId: String? = null
}
