/*
 * Top-level response body: a message string and a nested Response that holds the appointments.
 */
package com.galrizo.ui.bookappointment.model.response.myeprescription

import com.google.gson.annotations.SerializedName

data class Myprescription(
    @SerializedName("Message") val message: String,
    @SerializedName("Response") val response: Response
)
