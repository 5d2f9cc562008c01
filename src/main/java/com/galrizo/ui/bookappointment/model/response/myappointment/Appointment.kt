/*
 * Describes one booked appointment as Gson reads it, with ids for both patient and specialist and
 * a session id kept as a string.
 */
package com.galrizo.ui.bookappointment.model.response.myappointment

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * isBlink and isBusyDoctor have no SerializedName, so Gson matches keys with those exact names,
 * and both end up false when the JSON lacks them.
 */
data class Appointment(
    @SerializedName("AppointmentStatus")
    var appointmentStatus: String,
    @SerializedName("FromDate")
    var fromDate: String,
    @SerializedName("Id")
    var id: Int,
    @SerializedName("PatientId")
    var patientId: Int,
    @SerializedName("PatientName")
    var patientName: String,
    @SerializedName("SessionId")
    var sessionId: String,
    @SerializedName("SpecialistId")
    var specialistId: Int,
    @SerializedName("SpecialistName")
    var specialistName: String,
    @SerializedName("IsGoliveEnable")
    var isGoliveEnable: Boolean,
    var isBlink: Boolean = false,
    var isBusyDoctor: Boolean = false
) : BaseData, Serializable
