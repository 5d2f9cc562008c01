/*
 * Gson-mapped login result. Each SerializedName ties a field to its JSON key, and Serializable
 * lets the object pass between Android components.
 */
package com.galrizo.ui.loginSignup.model.response.login

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Response(
    @SerializedName("Email")
    var email: String,
    @SerializedName("FirstName")
    var firstName: String,
    @SerializedName("LastName")
    var lastName: String,
    @SerializedName("patientID")
    var patientID: Int,
    @SerializedName("Uniquekey")
    var uniquekey: String
):Serializable
