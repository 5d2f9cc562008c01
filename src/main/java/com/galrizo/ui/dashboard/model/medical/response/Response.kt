/*
 * Wraps the clinic list; with no @SerializedName, its JSON key must be clinics.
 */
package com.galrizo.ui.dashboard.model.medical.response

data class Response(
    val clinics: List<Clinic>
)
