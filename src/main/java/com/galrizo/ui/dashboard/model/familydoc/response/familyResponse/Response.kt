package com.galrizo.ui.dashboard.model.familydoc.response.familyResponse

/**
 * The Specialist list keeps its element order and may be empty.
 */
data class Response(
    val Specialist: List<Specialist>
)
