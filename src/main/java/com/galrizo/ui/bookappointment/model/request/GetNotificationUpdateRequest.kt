/*
 * A single-field body; uniquekey is empty text until the caller sets it.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

class GetNotificationUpdateRequest {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""
}
