/*
 * Unlike most envelopes here, "Response" is a bare array of AudioVideoFile rows.
 */
package com.galrizo.ui.liveMeeting.model.history.response

import com.google.gson.annotations.SerializedName

data class PatientDocumentResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: List<AudioVideoFile>
)
