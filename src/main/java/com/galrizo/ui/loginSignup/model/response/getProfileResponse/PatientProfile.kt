package com.galrizo.ui.loginSignup.model.response.getProfileResponse

import com.galrizo.base.BaseDataModel

/**
 * Every field is nullable, including the lists, so any of them may be absent. BirthDate is a raw
 * String, so parsing it is left to the caller.
 */
data class PatientProfile(
    val BirthDate: String?,
    val City: String?,
    val Country: String?,
    val CountryList: List<BaseDataModel>?,
    val EmailID: String?,
    val Fax: String?,
    val FirstName: String?,
    val Gender: String?,
    val GenderList: List<BaseDataModel>?,
    val Id: String?,
    val ImageName: String?,
    val LastName: String?,
    val MobileNo: String?,
    val NationalID: String?,
    val Occupation: String?,
    val Referenceby: String?,
    val Salutation: String?,
    val SalutationList: List<BaseDataModel>?,
    val State: String?,
    val Timezone: String?
)
