package com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus

/**
 * Response here holds a CheckStatus, not the familyResponse package's Response class.
 */
data class CheckStatusResponse(
    val Message: String,
    val Response: CheckStatus
)
