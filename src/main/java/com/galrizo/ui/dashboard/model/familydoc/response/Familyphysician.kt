/*
 * Holds one family physician parsed by Gson, with each JSON key fixed by SerializedName; token and
 * opentok have no annotation, so Gson matches them by field name.
 */
package com.galrizo.ui.dashboard.model.familydoc.response

import com.galrizo.base.BaseData
import com.galrizo.openTok.OpenTokState
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All fields are mutable vars, and Gson can still leave a non-null field null when its key is
 * missing.
 */
data class Familyphysician(
        @SerializedName("City")
        var city: String,
        @SerializedName("FirstName")
        var firstName: String,
        @SerializedName("Id")
        var id: Int,
        @SerializedName("ImageName")
        var imageName: String,
        @SerializedName("LastName")
        var lastName: String,
        @SerializedName("Qualification")
        var qualification: String,
        @SerializedName("Salutation")
        var salutation: String,
        @SerializedName("Speciality")
        var speciality: String,
        var token: String,
        var opentok: OpenTokState
): Serializable, BaseData
