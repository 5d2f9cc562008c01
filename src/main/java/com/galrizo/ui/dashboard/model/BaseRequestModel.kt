package com.galrizo.ui.dashboard.model

import com.google.gson.annotations.SerializedName

/**
 * The id defaults to an empty string, so Gson writes an "id" key unless a caller sets it to null.
 */
class BaseRequestModel {
    @SerializedName("id")
    var id: String? = ""
}
