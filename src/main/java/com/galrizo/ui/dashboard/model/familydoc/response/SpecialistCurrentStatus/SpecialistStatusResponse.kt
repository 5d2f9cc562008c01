package com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus

/**
 * The list may be empty; nothing here requires one entry per specialist.
 */
data class SpecialistStatusResponse(
    val Message: String,
    val Response: List<StatusResponse>
)
