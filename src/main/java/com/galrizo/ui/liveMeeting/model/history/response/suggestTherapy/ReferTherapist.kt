/*
 * Gson model of a therapy referral: the nested SuggestedTherapy holds only its Name, while Region
 * and SuggestedLength are optional strings that may be null.
 */
package com.galrizo.ui.liveMeeting.model.history.response.suggestTherapy

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

data class ReferTherapist(
    @SerializedName("SuggestedTherapy") val suggestedTherapy: SuggestedTherapy,
    @SerializedName("Region") val region: String?,
    @SerializedName("SuggestedLength") val suggestedLength: String?
) : BaseData

data class SuggestedTherapy(
    @SerializedName("Name") val name: String
)
