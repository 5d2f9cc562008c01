package com.galrizo.ui.liveMeeting.model.livemeeting.response

import com.google.gson.annotations.SerializedName

/**
 * Reply of GetToken: the OpenTok credentials in the envelope's Response.
 */
data class GetTokenResponse(
    @SerializedName("Message") val message: String?,
    @SerializedName("Response") val response: Response?
)

data class Response(
    @SerializedName("ApiKey") val apiKey: String,
    @SerializedName("SessionId") val sessionId: String,
    @SerializedName("Token") val token: String
)
