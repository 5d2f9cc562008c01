package com.galrizo.ui.dashboard.model.doctors.response

import com.google.gson.annotations.SerializedName

/**
 * specialist may be null when absent, so callers should treat null as an empty list.
 */
data class SpecialistResponse(
            @SerializedName("Specialist") val specialist: List<Specialist>?
    )
