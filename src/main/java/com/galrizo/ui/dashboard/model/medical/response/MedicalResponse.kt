package com.galrizo.ui.dashboard.model.medical.response

data class MedicalResponse(
    val Message: String,
    val Response: Response
)
