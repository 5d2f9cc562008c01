package com.galrizo.ui.dashboard.model.doctors.response

/**
 * Specialist may be null when absent, so callers should treat null as an empty list.
 */
data class SpecialistResponse(
            val Specialist: List<Specialist>?
    )
