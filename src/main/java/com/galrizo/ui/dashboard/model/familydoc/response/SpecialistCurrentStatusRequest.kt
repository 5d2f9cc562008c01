/*
 * Carries one specialist id; without SerializedName, Gson would use SpecialistId as the key.
 */
package com.galrizo.ui.dashboard.model.familydoc.response

data class SpecialistCurrentStatusRequest(
        val SpecialistId: Int
)
