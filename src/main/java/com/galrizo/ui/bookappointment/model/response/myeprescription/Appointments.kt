package com.galrizo.ui.bookappointment.model.response.myeprescription

import com.galrizo.base.BaseData

data class Appointments(
    val AppointmentId: Int,
    val DateTime: String,
    val SpecialistName: String
) : BaseData
