package com.galrizo.ui.dashboard.model.specialPartnerClinic

import com.google.gson.annotations.SerializedName

/**
 * The GetClinicList reply read through the special/partner clinic rows; the list key is
 * lower-case "clinics", as in medical.response.Response.
 */
data class SpecialPartnerResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)

data class Response(
    @SerializedName("clinics") val clinics: List<Clinic>
)
