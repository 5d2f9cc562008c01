package com.galrizo.ui.loginSignup.model

import com.google.gson.annotations.SerializedName

/**
 * The user name the login screen asks for; the server sends the reset to that account.
 */
class ForgotPasswordRequest {
    @SerializedName("UserName")
    var userName: String = ""
}
