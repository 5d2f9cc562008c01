package com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus

import com.google.gson.annotations.SerializedName

/**
 * response here holds a CheckStatus, not the familyResponse package's Response class.
 */
data class CheckStatusResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: CheckStatus
)
