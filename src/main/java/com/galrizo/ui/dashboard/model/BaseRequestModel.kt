package com.galrizo.ui.dashboard.model

import com.google.gson.annotations.SerializedName

/**
 * The id defaults to an empty string, so Gson always writes an "id" key.
 */
class BaseRequestModel {
    @SerializedName("id")
    var id =""
}
