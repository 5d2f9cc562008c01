package com.galrizo.ui.loginSignup.model.response.connectResponse

/**
 * Response here is the connectResponse type in this package, not the create one. Both fields are
 * declared non-null.
 */
data class ConnectSingupResponse(
    val Message: String,
    val Response: Response
)
