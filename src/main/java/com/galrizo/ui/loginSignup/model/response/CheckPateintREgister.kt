/*
 * Gson-parsed reply whose Message and Response flag are nullable, so either may be absent.
 */
package com.galrizo.ui.loginSignup.model.response

import com.google.gson.annotations.SerializedName

data class CheckPateintREgister (

    @SerializedName("Message") val message: String?,
    @SerializedName("Response") val response: Boolean?
)
