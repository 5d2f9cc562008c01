package com.galrizo.ui.dashboard.model.doctors.response

import com.galrizo.base.BaseData

data class Specialist (
    val City : String?,
    val Clinic : String?,
    val FirstName : String?,
    val Id : Int?,
    val ImageName : String?,
    val IsFav : Boolean?,
    val LastName : String?,
    val Qualification : String?,
    val Salutation : String?,
    val Speciality : String?
) : BaseData
