package com.galrizo.ui.loginSignup.model.response.getProfileResponse

import com.galrizo.base.BaseDataModel
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, including the lists, so any of them may be absent. birthDate is a raw
 * String, so parsing it is left to the caller.
 */
data class PatientProfile(
    @SerializedName("BirthDate") val birthDate: String?,
    @SerializedName("City") val city: String?,
    @SerializedName("Country") val country: String?,
    @SerializedName("CountryList") val countryList: List<BaseDataModel>?,
    @SerializedName("EmailID") val emailID: String?,
    @SerializedName("Fax") val fax: String?,
    @SerializedName("FirstName") val firstName: String?,
    @SerializedName("Gender") val gender: String?,
    @SerializedName("GenderList") val genderList: List<BaseDataModel>?,
    @SerializedName("Id") val id: String?,
    @SerializedName("ImageName") val imageName: String?,
    @SerializedName("LastName") val lastName: String?,
    @SerializedName("MobileNo") val mobileNo: String?,
    @SerializedName("NationalID") val nationalID: String?,
    @SerializedName("Occupation") val occupation: String?,
    @SerializedName("Referenceby") val referenceby: String?,
    @SerializedName("Salutation") val salutation: String?,
    @SerializedName("SalutationList") val salutationList: List<BaseDataModel>?,
    @SerializedName("State") val state: String?,
    val Timezone: String?
)
