/*
 * Patient profile filled by field name, so property names must match JSON keys exactly, case
 * included.
 */
package com.galrizo.ui.loginSignup.model.response.getProfileResponse.submitResponse

/**
 * BirthDate, Fax and Referenceby are typed Any?, so check their runtime type before use.
 */
data class PatientProfile(
    val BirthDate: Any?,
    val City: String?,
    val Country: String?,
    val EmailID: String?,
    val Fax: Any?,
    val FirstName: String?,
    val Gender: Int?,
    val Id: Int?,
    val ImageName: String?,
    val LastName: String?,
    val MobileNo: String?,
    val NationalID: String?,
    val Occupation: String?,
    val Referenceby: Any?,
    val Salutation: String?,
    val State: String?,
    val Timezone: String?
)
