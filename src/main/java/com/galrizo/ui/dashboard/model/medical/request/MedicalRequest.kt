/*
 * Gson request body with type and Search keys, both empty strings until set.
 */
package com.galrizo.ui.dashboard.model.medical.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MedicalRequest : Serializable  {
    @SerializedName("type")
    var type:String = ""
    @SerializedName("Search")
    var search : String = ""
}
