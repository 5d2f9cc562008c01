/*
 * The Gson body for a specialist's slots between start and end, in the given time zone.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

/**
 * start and end are sent as "dd/MM/yyyy 0:00".
 */
class FreeSlotRequest {
    /**
     * Gson skips nulls by default, so an unset specialistId is left out of the JSON.
     */
    @SerializedName("SpecialistId")
    var specialistId: String? = null

    @SerializedName("Timezone")
    var timezone: String = ""

    @SerializedName("Start")
    var start: String = ""

    @SerializedName("End")
    var end: String = ""
}
