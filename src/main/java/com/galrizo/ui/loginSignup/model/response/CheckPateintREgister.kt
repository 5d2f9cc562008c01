package com.galrizo.ui.loginSignup.model.response

/**
 * Both fields are nullable, so callers must handle a body without a Message or a Response flag. A
 * null Response is neither true nor false.
 */
data class CheckPateintREgister (

    val Message: String?,
    val Response: Boolean?
)
