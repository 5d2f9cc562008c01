package com.galrizo.ui.dashboard.model.medical.response

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

/**
 * Gson fills Address with whatever JSON type arrives.
 */
data class Clinic(
    val Address: Any?,
    val City: String,
    val Country: String,
    @SerializedName("Id") val id: Int,
    @SerializedName("ImagePath") val imagePath: String,
    val IsFav: Boolean,
    val IsPartner: Boolean,
    @SerializedName("Name") val name: String
): BaseData
