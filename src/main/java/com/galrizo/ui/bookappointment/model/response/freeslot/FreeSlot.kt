/*
 * Holds one open booking slot as Gson reads it, with start, end and date kept as raw, unparsed
 * strings.
 */
package com.galrizo.ui.bookappointment.model.response.freeslot

import com.google.gson.annotations.SerializedName

data class FreeSlot(
    @SerializedName("end")
    var end: String,
    @SerializedName("FreeSlotsId")
    var freeSlotsId: Int,
    @SerializedName("start")
    var start: String,
    @SerializedName("title")
    var title: String,
    @SerializedName("Date")
    var date: String

)
