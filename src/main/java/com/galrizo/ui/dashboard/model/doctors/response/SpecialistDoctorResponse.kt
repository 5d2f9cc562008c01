package com.galrizo.ui.dashboard.model.doctors.response

import com.google.gson.annotations.SerializedName

/**
 * Reply of getSpecialistBySpeciality: the same envelope as SpecilistDoctorResponse, with the
 * doctors read as SpecialistDoctor rows.
 */
data class SpecialistDoctorResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: SpecialistDoctorList
)

data class SpecialistDoctorList(
    @SerializedName("Specialist") val specialist: List<SpecialistDoctor>
)
