/*
 * Carries the option lists a signup form can draw from: countries, salutations, genders and time
 * zones, each as BaseDataModel entries.
 */
package com.galrizo.ui.loginSignup.model.response.create

import com.galrizo.base.BaseData
import com.galrizo.base.BaseDataModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The TimeZoneInfo property keeps the JSON key's capitalised name.
 */
data class Response
    (
    @SerializedName("CountryList") var countryList: List<BaseDataModel>,
    @SerializedName("Salutation") var salutation: List<BaseDataModel>,
    @SerializedName("Gender") var gender: List<BaseDataModel>,
    @SerializedName("TimeZoneInfo") var TimeZoneInfo: List<BaseDataModel>
) : BaseData, Serializable
