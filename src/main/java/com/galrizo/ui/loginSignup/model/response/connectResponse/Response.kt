package com.galrizo.ui.loginSignup.model.response.connectResponse

import com.google.gson.annotations.SerializedName

/**
 * patientID is an Int while uniquekey is a String. The JSON keys keep the server's casing, e.g.
 * "Uniquekey" and "patientID".
 */
data class Response(
    @SerializedName("Email") val email: String,
    @SerializedName("FirstName") val firstName: String,
    @SerializedName("LastName") val lastName: String,
    @SerializedName("Uniquekey") val uniquekey: String,
    val patientID: Int
)
