/*
 * One waiting-room queue entry parsed by Gson, Serializable like the Response that holds a list of
 * them.
 */
package com.galrizo.ui.bookappointment.model.response.waiting

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Each field is var, so it can be changed after parsing; Gson matches only the exact
 * SerializedName strings, such as PatienId, so editing one leaves that field unfilled.
 */
data class WaitingRoom(
    @SerializedName("AppointmentType") var appointmentType: String,
    @SerializedName("Date") var date: String,
    @SerializedName("PRN") var PRN: String,
    @SerializedName("PositionNo") var positionNo: Int,
    @SerializedName("Specialist") var specialist: String,
    @SerializedName("Time") var time: String,
    @SerializedName("SpecialistId") var SpecialistId: Int,
    @SerializedName("PatienId") var PatienId: Int
):BaseData, Serializable
