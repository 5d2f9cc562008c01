package com.galrizo.ui.loginSignup.model.response.getProfileResponse.submitResponse

/**
 * Message and Response are each nullable, so either can be missing independently.
 */
data class SubmitResponse(
    val Message: String?,
    val Response: Response?,
)
