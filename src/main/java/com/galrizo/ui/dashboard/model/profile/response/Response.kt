/*
 * Body of the getSpecialistProfile reply; specialistProfile is null when absent.
 */
package com.galrizo.ui.dashboard.model.profile.response

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("SpecialistProfile") val specialistProfile: SpecialistProfile?
)
