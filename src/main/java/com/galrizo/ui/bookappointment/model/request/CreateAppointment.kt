package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

/**
 * Books one free slot: freeSlots holds that slot's FreeSlotsId.
 */
class CreateAppointment {
    @SerializedName("FreeSlotsId")
    var freeSlots: String = ""

    @SerializedName("Uniquekey")
    var uniquekey: String = ""
}
