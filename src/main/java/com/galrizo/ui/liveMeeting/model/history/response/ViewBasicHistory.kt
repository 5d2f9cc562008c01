package com.galrizo.ui.liveMeeting.model.history.response

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

/**
 * One reading of the physical record: its label and value.
 */
data class ViewBasicHistory(
    @SerializedName("Name") val name: String,
    @SerializedName("Value") val value: String
) : BaseData
