/*
 * Top-level reply Gson parses: a Message string plus a Response holding the clinics.
 */
package com.galrizo.ui.dashboard.model.medical.response

import com.google.gson.annotations.SerializedName

data class MedicalResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)
