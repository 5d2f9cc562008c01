/*
 * Login body built through its constructor, so every field must be supplied; Android and iOS
 * device IDs go under separate keys.
 */
package com.galrizo.ui.loginSignup.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("Password") var password: String,
    @SerializedName("UserName") var userName: String,
    @SerializedName("IsAndroid") var IsAndroid: Boolean,
    @SerializedName("AndroidDeviceID") var AndroidDeviceID: String,
    @SerializedName("IOSDeviceID") var IOSDeviceID: String
)
