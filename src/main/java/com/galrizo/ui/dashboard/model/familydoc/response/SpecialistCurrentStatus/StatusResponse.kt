package com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus

import com.google.gson.annotations.SerializedName

/**
 * currentStatus is a plain Int code; no range or allowed values are enforced here.
 */
data class StatusResponse(
    @SerializedName("CurrentStatus") val currentStatus: Int,
    @SerializedName("SpecialistId") val specialistId: Int
)
