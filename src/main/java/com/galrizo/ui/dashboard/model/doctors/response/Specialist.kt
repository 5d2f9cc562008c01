/*
 * Describes a specialist with all properties nullable, so missing JSON keys arrive as null; those
 * without @SerializedName, such as City, Clinic and IsFav, match keys only by exact field name.
 */
package com.galrizo.ui.dashboard.model.doctors.response

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

data class Specialist (
    val City : String?,
    val Clinic : String?,
    @SerializedName("FirstName") val firstName : String?,
    @SerializedName("Id") val id : Int?,
    @SerializedName("ImageName") val imageName : String?,
    val IsFav : Boolean?,
    @SerializedName("LastName") val lastName : String?,
    val Qualification : String?,
    @SerializedName("Salutation") val salutation : String?,
    val Speciality : String?
) : BaseData
