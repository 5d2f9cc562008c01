package com.galrizo.ui.bookappointment.model.response.myeprescription

/**
 * It has the same simple name as waiting.Response, so choose the import by package.
 */
data class Response(
    val Appointments: List<Appointments>
)
