/*
 * Describes one dentist as Gson reads it: each capitalised JSON key maps to a mutable,
 * non-nullable property, and being Serializable lets a whole instance go through Java
 * serialization.
 */
package com.galrizo.ui.dashboard.model.dentists

import com.galrizo.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Dentist(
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
    var speciality: String
): Serializable,BaseData
