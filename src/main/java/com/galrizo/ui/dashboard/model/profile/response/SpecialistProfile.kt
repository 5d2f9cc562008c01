/*
 * Holds a specialist's profile, which Gson builds from JSON with capitalised keys, each mapped to
 * a camel-case property through @SerializedName. Every property is a mutable String except the Int
 * id.
 */
package com.galrizo.ui.dashboard.model.profile.response

import com.google.gson.annotations.SerializedName

/**
 * Keys such as SpecialCreadentailsorAwards and ContributiontoHelthcareeducation must match the
 * JSON spelling exactly, so keep them as written.
 */
data class SpecialistProfile (

    @SerializedName("City")
    var city: String,

    @SerializedName("CurrentRole")
    var currentRole: String,

    @SerializedName("ExpertiseSkill")
    var expertiseSkill: String,

    @SerializedName("FirstName")
    var firstName: String,

    @SerializedName("Id")
    var id: Int,

    @SerializedName("ImageName")
    var imageName: String,

    @SerializedName("LanguageKnown")
    var languageKnown: String,

    @SerializedName("LastName")
    var lastName: String,

    @SerializedName("Qualifications")
    var qualifications: String,

    @SerializedName("Salutation")
    var salutation: String,

    @SerializedName("SignificantPastRoles")
    var significantPastRoles: String,

    @SerializedName("SpecialistKeySkills")
    var specialistKeySkills: String,

    @SerializedName("Speciality")
    var speciality: String,

    @SerializedName("SpecialCreadentailsorAwards")
    var specialCreadentailsorAwards: String,

    @SerializedName("ContributiontoHelthcareeducation")
    var contributiontoHelthcareeducation: String

)
