package com.galrizo.ui.loginSignup.model.response.getProfileResponse

import com.google.gson.annotations.SerializedName

/**
 * patientProfile is nullable, so a response without a profile still builds; callers must
 * null-check it.
 */
data class Response (
    @SerializedName("PatientProfile") val patientProfile: PatientProfile?
)
