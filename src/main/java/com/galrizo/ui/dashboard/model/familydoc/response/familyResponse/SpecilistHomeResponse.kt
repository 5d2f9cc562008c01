package com.galrizo.ui.dashboard.model.familydoc.response.familyResponse

import com.google.gson.annotations.SerializedName

/**
 * The response type resolves to this package's Response class, not CheckStatus.
 */
data class SpecilistHomeResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)
