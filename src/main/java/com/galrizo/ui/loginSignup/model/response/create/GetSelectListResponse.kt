package com.galrizo.ui.loginSignup.model.response.create

import com.google.gson.annotations.SerializedName

/**
 * Reply of getSelectList: the salutation, country and gender pick lists.
 */
data class GetSelectListResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)
