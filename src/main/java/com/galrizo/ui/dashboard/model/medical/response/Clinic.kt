package com.galrizo.ui.dashboard.model.medical.response

import com.galrizo.base.BaseData

/**
 * Property names double as JSON keys. Gson fills Address with whatever JSON type arrives.
 */
data class Clinic(
    val Address: Any?,
    val City: String,
    val Country: String,
    val Id: Int,
    val ImagePath: String,
    val IsFav: Boolean,
    val IsPartner: Boolean,
    val Name: String
): BaseData
