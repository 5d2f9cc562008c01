package com.galrizo.ui.liveMeeting.model.history.response

import com.google.gson.annotations.SerializedName

/**
 * Whole reply of GetPhysicalRecord, read with Gson from the raw body.
 */
data class HistoryResponse(
    @SerializedName("Response") val response: List<ViewBasicHistory>
)
