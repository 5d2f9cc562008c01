/*
 * Holds one nullable PatientProfile, read from the JSON key PatientProfile.
 */
package com.galrizo.ui.loginSignup.model.response.getProfileResponse.submitResponse

data class Response (
    val PatientProfile: PatientProfile?
)
