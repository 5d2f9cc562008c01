/*
 * Holds one specialist's profile, mapped by Gson from capitalized JSON keys.
 */
package com.galrizo.ui.dashboard.model.familydoc.response.familyResponse

import com.google.gson.annotations.SerializedName

/**
 * Clinic, IsFav and Salutation lack SerializedName, so Gson reads them from JSON keys spelled
 * exactly as those field names.
 */
data class Specialist(
    @SerializedName("City") val city: String,
    val Clinic: String,
    @SerializedName("FirstName") val firstName: String,
    @SerializedName("Id") val id: Int,
    @SerializedName("ImageName") val imageName: String,
    val IsFav: Boolean,
    @SerializedName("LastName") val lastName: String,
    @SerializedName("Qualification") val qualification: String,
    val Salutation: String,
    @SerializedName("Speciality") val speciality: String
)
