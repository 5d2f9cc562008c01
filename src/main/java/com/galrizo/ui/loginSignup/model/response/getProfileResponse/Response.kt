package com.galrizo.ui.loginSignup.model.response.getProfileResponse

/**
 * PatientProfile is nullable, so a response without a profile still builds; callers must
 * null-check it.
 */
data class Response (
    val PatientProfile: PatientProfile?
)
