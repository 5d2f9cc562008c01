/*
 * Wraps a Message and a profile Response, either null if the JSON omits it.
 */
package com.galrizo.ui.loginSignup.model.response.getProfileResponse

import com.google.gson.annotations.SerializedName

data class GetProfileResponse(
    @SerializedName("Message") val message: String?,
    @SerializedName("Response") val response: Response?
)
