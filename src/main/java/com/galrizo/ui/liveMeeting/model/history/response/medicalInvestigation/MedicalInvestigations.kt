/*
 * Gson model of an investigation entry: the nested Investigations holds only its Name, and
 * FurtherInvestigation is optional free text that may be null.
 */
package com.galrizo.ui.liveMeeting.model.history.response.medicalInvestigation

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

data class MedicalInvestigations(
    @SerializedName("Investigations") val investigations: Investigations,
    @SerializedName("FurtherInvestigation") val furtherInvestigation: String?
) : BaseData

data class Investigations(
    @SerializedName("Name") val name: String
)
