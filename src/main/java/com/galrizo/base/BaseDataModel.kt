package com.galrizo.base

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One entry of a pick list (salutation, gender, country, ...): the text shown and its id. */
class BaseDataModel(
    @SerializedName("Text")
    var text: String,
    @SerializedName("Value")
    var value: String
) : BaseData, Serializable
