package com.galrizo.base

import com.google.gson.annotations.SerializedName

/** The server's reply envelope with a yes/no Response. */
class BaseResponseBolModel(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Response")
    var response: Boolean
)
