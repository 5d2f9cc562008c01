package com.galrizo.ui.dashboard.model.familydoc.response.familyResponse

/**
 * The Response type resolves to this package's Response class, not CheckStatus.
 */
data class SpecilistHomeResponse(
    val Message: String,
    val Response: Response
)
