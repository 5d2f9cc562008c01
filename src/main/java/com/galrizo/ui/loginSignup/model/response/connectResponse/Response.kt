package com.galrizo.ui.loginSignup.model.response.connectResponse

/**
 * patientID is an Int while Uniquekey is a String. Property names, including their casing, are
 * kept exactly as they stand.
 */
data class Response(
    val Email: String,
    val FirstName: String,
    val LastName: String,
    val Uniquekey: String,
    val patientID: Int
)
