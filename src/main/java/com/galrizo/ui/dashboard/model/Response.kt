/*
 * Holds a session id and key pair that Gson fills from the JSON keys SessionID, ApiKey and
 * Secretkey.
 */
package com.galrizo.ui.dashboard.model

import com.google.gson.annotations.SerializedName

data class Response (
    @SerializedName("SessionID"   ) var sessionID   : String,
    @SerializedName("ApiKey"      ) var ApiKey      : String,
    @SerializedName("Secretkey"   ) var Secretkey   : String
)
