package com.galrizo.ui.dashboard.model.specialist.response

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

/**
 * The id is the one getSpecialistBySpeciality takes to list this speciality's doctors.
 */
data class Speciality(
    @SerializedName("Id") val id: Int,
    @SerializedName("Name") val name: String,
    @SerializedName("Description") val description: String,
    @SerializedName("ImagePath") val imagePath: String
) : BaseData
