package com.galrizo.ui.loginSignup.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NewPasswordSignupRequest() : Serializable {
    @SerializedName("IsAndroid")
    var IsAndroid: Boolean = false

    @SerializedName("FirstName")
    var firstName: String = ""

    @SerializedName("LastName")
    var LastName: String = ""

    @SerializedName("AndroidDeviceID")
    var AndroidDeviceID: String = ""

    @SerializedName("MobileNo")
    var MobileNo: String = ""

    @SerializedName("State")
    var State: String = ""

    /**
     * Without an annotation, the JSON key is EnterPassword itself; a field left unset is sent as
     * an empty string.
     */
    var EnterPassword: String = ""
}
