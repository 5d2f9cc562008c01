package com.galrizo.ui.loginSignup.model.response.getProfileResponse

/**
 * Response resolves to the type of that name in this package. Either field may be null.
 */
data class GetProfileResponse(
    val Message: String?,
    val Response: Response?
)
