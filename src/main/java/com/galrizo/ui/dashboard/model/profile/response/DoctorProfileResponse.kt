package com.galrizo.ui.dashboard.model.profile.response

import com.google.gson.annotations.SerializedName

/**
 * Reply of getSpecialistProfile. Both levels are vals, so a null check on specialistProfile
 * smart-casts it.
 */
data class DoctorProfileResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)
