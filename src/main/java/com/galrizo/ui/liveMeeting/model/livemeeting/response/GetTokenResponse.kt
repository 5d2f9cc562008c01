package com.galrizo.ui.liveMeeting.model.livemeeting.response

import com.google.gson.annotations.SerializedName

/**
 * Reply of GetToken. The OpenTok credentials come twice: in the envelope's Response and as the
 * top-level token, api_key and session.
 */
data class GetTokenResponse(
    @SerializedName("Message") val message: String?,
    @SerializedName("Response") val response: Response?,
    val token: String,
    val api_key: String,
    val session: String
)

data class Response(
    @SerializedName("ApiKey") val apiKey: String,
    @SerializedName("SessionId") val sessionId: String,
    @SerializedName("Token") val token: String
)
