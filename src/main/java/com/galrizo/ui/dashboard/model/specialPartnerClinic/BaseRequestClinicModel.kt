package com.galrizo.ui.dashboard.model.specialPartnerClinic

import com.google.gson.annotations.SerializedName

/**
 * Asks GetClinicList for our own special clinics (false) or the partner clinics (true).
 */
class BaseRequestClinicModel {
    @SerializedName("IsPartner")
    var isPartner: Boolean = false
}
