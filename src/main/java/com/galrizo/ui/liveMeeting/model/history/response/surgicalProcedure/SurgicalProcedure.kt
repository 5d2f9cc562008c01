/*
 * Gson model of a procedure entry: the nested Procedure holds only its Name, and SpecifyFurther is
 * optional free text that may be null.
 */
package com.galrizo.ui.liveMeeting.model.history.response.surgicalProcedure

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

data class SurgicalProcedure(
    @SerializedName("SurgicalProcedure") val surgicalProcedure: Procedure,
    @SerializedName("SpecifyFurther") val specifyFurther: String?
) : BaseData

data class Procedure(
    @SerializedName("Name") val name: String
)
