/*
 * Gson model of a diagnosis entry: the nested Diagnoses holds only its Name, and SpecifyFurther is
 * optional text that may be null.
 */
package com.galrizo.ui.liveMeeting.model.history.response.clinicalImpression

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

data class Clinicalmpression(
    @SerializedName("Diagnoses") val diagnoses: Diagnoses,
    @SerializedName("SpecifyFurther") val specifyFurther: String?
) : BaseData

data class Diagnoses(
    @SerializedName("Name") val name: String
)
