package com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus

/**
 * CurrentStatus is a plain Int code; no range or allowed values are enforced here.
 */
data class StatusResponse(
    val CurrentStatus: Int,
    val SpecialistId: Int
)
