package com.galrizo.base

import com.google.gson.annotations.SerializedName

/** The server's reply envelope with a text Response. */
class BaseResponseModel(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Response")
    var response: String
)
