/*
 * Gson model for one appointment in a prescription response, filled from the capitalized JSON keys
 * named in each annotation.
 */
package com.galrizo.ui.bookappointment.model.response.myeprescription

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

data class Appointments(
    @SerializedName("AppointmentId") val appointmentId: Int,
    @SerializedName("DateTime") val dateTime: String,
    @SerializedName("SpecialistName") val specialistName: String
) : BaseData
