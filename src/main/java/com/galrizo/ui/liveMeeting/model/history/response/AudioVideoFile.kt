package com.galrizo.ui.liveMeeting.model.history.response

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

/**
 * document is the file's URL; isDownloaded is set on the device, not by the server.
 */
data class AudioVideoFile(
    @SerializedName("Id") val id: Int,
    @SerializedName("Document") val document: String,
    var isDownloaded: Boolean = false
) : BaseData
