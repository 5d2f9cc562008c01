/*
 * Maps the JSON Message and Response keys to a message and a list of per-specialist status
 * entries.
 */
package com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus

import com.google.gson.annotations.SerializedName

data class SpecialistStatusResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: List<StatusResponse>
)
