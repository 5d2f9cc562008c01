package com.galrizo.ui.dashboard.model.doctors.response

/**
 * Message and Response are both nullable, so check Response before reading Specialist.
 */
data class SpecilistDoctorResponse(
        val Message: String?,

        val Response: SpecialistResponse?
)
