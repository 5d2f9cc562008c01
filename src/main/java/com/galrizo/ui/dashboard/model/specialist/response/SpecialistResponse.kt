/*
 * Gson model of the getAllSpecialityList reply: Message text and the specialities.
 */
package com.galrizo.ui.dashboard.model.specialist.response

import com.google.gson.annotations.SerializedName

/**
 * Reply of getAllSpecialityList.
 */
data class SpecialistResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)

/**
 * The specialities sit under the JSON key "Speciality".
 */
data class Response(
    @SerializedName("Speciality") val speciality: List<Speciality>
)
