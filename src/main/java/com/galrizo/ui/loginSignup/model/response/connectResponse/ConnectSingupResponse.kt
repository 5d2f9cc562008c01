/*
 * Pairs the server's Message with a nested connect Response; both are declared non-null.
 */
package com.galrizo.ui.loginSignup.model.response.connectResponse

import com.google.gson.annotations.SerializedName

data class ConnectSingupResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)
