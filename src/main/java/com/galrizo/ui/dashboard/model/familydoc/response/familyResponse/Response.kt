package com.galrizo.ui.dashboard.model.familydoc.response.familyResponse

import com.google.gson.annotations.SerializedName

/**
 * The specialist list keeps its element order and may be empty.
 */
data class Response(
    @SerializedName("Specialist") val specialist: List<Specialist>
)
