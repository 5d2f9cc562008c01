package com.galrizo.ui.loginSignup.model.response.login

import com.galrizo.utils.JSONConvertable
import com.google.gson.annotations.SerializedName

/**
 * Whole reply of Login, read with Gson from the raw body. Response is null when the login failed.
 */
class LoginResponse : JSONConvertable {
    @SerializedName("Message")
    var message: String? = null

    @SerializedName("Response")
    var response: Response? = null
}
