package com.galrizo.ui.bookappointment.model.response.myeprescription

/**
 * This Response is the class from this package, not waiting.Response.
 */
data class Myprescription(
    val Message: String,
    val Response: Response
)
