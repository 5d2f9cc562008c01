/*
 * Gson serializes this to a single "Uniquekey" field, which is empty until set.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

class DeleteMessageRequest {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""
}
