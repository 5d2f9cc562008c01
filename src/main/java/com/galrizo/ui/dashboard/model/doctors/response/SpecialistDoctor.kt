/*
 * Joins a specialist's profile, read from capitalised JSON keys, with token and opentok, which
 * Gson matches by those field names; only salutation may be null. Java serialization of an
 * instance also writes opentok, so OpenTokState must be serializable too.
 */
package com.galrizo.ui.dashboard.model.doctors.response

import com.galrizo.base.BaseData
import com.galrizo.openTok.OpenTokState
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SpecialistDoctor(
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
    var salutation: String?,
    @SerializedName("Speciality")
    var speciality: String,
    var token: String,
    var opentok: OpenTokState
) : Serializable, BaseData
