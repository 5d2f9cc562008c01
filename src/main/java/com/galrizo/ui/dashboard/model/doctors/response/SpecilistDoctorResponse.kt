package com.galrizo.ui.dashboard.model.doctors.response

import com.google.gson.annotations.SerializedName

/**
 * message and response are both nullable, so check response before reading specialist.
 */
data class SpecilistDoctorResponse(
        @SerializedName("Message") val message: String?,

        @SerializedName("Response") val response: SpecialistResponse?
)
