package com.galrizo.ui.loginSignup.model.response.getProfileResponse.submitResponse

import com.google.gson.annotations.SerializedName

/**
 * message and response are each nullable, so either can be missing independently.
 */
data class SubmitResponse(
    @SerializedName("Message") val message: String?,
    @SerializedName("Response") val response: Response?,
)
