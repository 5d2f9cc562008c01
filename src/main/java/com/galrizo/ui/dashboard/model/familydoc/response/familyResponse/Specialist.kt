package com.galrizo.ui.dashboard.model.familydoc.response.familyResponse

/**
 * Data-class equality covers every field, so a copy with IsFav flipped compares unequal.
 */
data class Specialist(
    val City: String,
    val Clinic: String,
    val FirstName: String,
    val Id: Int,
    val ImageName: String,
    val IsFav: Boolean,
    val LastName: String,
    val Qualification: String,
    val Salutation: String,
    val Speciality: String
)
