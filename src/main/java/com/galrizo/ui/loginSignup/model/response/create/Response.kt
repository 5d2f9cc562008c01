package com.galrizo.ui.loginSignup.model.response.create

import com.galrizo.base.BaseData
import com.galrizo.base.BaseDataModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Response
    (
    @SerializedName("CountryList") var CountryList: List<BaseDataModel>,
    @SerializedName("Salutation") var Salutation: List<BaseDataModel>,
    @SerializedName("Gender") var Gender: List<BaseDataModel>,
    @SerializedName("TimeZoneInfo") var TimeZoneInfo: List<BaseDataModel>
) : BaseData, Serializable
