package com.galrizo.ui.loginSignup.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ConnectSignupRequest() : Serializable {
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

    var Password: String = ""
    var ConfirmPassword: String = ""
}
