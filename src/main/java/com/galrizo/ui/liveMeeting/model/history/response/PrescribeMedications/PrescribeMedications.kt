/*
 * One medication row: the drug is a nested "Drugs" object, and the other fields are nullable
 * strings that stay null when a key is absent.
 */
package com.galrizo.ui.liveMeeting.model.history.response.PrescribeMedications

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

/**
 * startDate and endDate come as "yyyy-MM-dd".
 */
data class PrescribeMedications(
    @SerializedName("Drugs") val drugs: Drugs,
    @SerializedName("Strength") val strength: String?,
    @SerializedName("Dose") val dose: String?,
    @SerializedName("Frequency") val frequency: String?,
    @SerializedName("Route") val route: String?,
    @SerializedName("Reason") val reason: String?,
    @SerializedName("StartDate") val startDate: String?,
    @SerializedName("EndDate") val endDate: String?
) : BaseData

/**
 * Only "Name" is read from the nested drug object.
 */
data class Drugs(
    @SerializedName("Name") val name: String
)
