/*
 * Holds a status flag and message, read by Gson from JSON keys Status and StatusMessage.
 */
package com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus

data class CheckStatus(
    val Status: Boolean,
    val StatusMessage: String
)
