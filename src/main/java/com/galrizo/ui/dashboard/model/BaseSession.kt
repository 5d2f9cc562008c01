package com.galrizo.ui.dashboard.model

import com.google.gson.annotations.SerializedName

/**
 * Reply of getGlobalSessionID: the OpenTok session id and keys in Response.
 */
data class BaseSession(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)
