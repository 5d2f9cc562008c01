/*
 * Request body with the same identity and device fields as the password-check request, plus
 * Password and ConfirmPassword, all defaulting to false or empty.
 */
package com.galrizo.ui.loginSignup.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ConnectSignupRequest() : Serializable {
    @SerializedName("IsAndroid")
    var isAndroid: Boolean = false

    @SerializedName("FirstName")
    var firstName: String = ""

    @SerializedName("LastName")
    var lastName: String = ""

    @SerializedName("AndroidDeviceID")
    var androidDeviceID: String = ""

    @SerializedName("MobileNo")
    var mobileNo: String = ""

    @SerializedName("State")
    var state: String = ""

    /**
     * Both password fields are sent exactly as set, and nothing here checks that they match.
     */
    @SerializedName("Password")
    var password: String = ""
    @SerializedName("ConfirmPassword")
    var confirmPassword: String = ""
}
