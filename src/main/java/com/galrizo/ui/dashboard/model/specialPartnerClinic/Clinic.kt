/*
 * One clinic of the GetClinicList reply, shown as a RecyclerAdapter row through BaseData.
 */
package com.galrizo.ui.dashboard.model.specialPartnerClinic

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName

data class Clinic(
    @SerializedName("Id") val id: Int,
    @SerializedName("ImagePath") val imagePath: String,
    @SerializedName("Name") val name: String
) : BaseData
