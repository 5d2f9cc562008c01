/*
 * Gathers app-wide string values in one object: JSON key names, service base addresses, header
 * values, fixed message texts and key names for login data.
 */
package com.galrizo.utils

object AppConstants {

    const val Data = "Data"
    const val Message = "Message"
    const val IsSuccess = "IsSuccess"

    const val BASE_URL = "https://service.example/api/MobileAPI/"
    const val BASE_LOCAL_URL = "http://192.168.250.87:8090/api/"

    const val HEADER = "application/json"
    const val HEADER_KEY = "YOUR_HEADER_KEY"
    const val THEAME = "Picsoo"


    /**
     * Unlike the consts around them, these three are vars. Callers read their current value at
     * runtime, and any code may reassign them.
     */
    var API_LANG_ID = "lang_id"
    var LANG_ID = "en"
    var API_KEY = ""

    const val PUBLISHER_ID = ""

    const val UNIQUE_KEY_MESSAGE = "Uniquekey does not match."
    const val AUTHCODE_EXPIRED = "Authcode Expired"

    const val IS_LOGIN = "isLogin"
    const val PATIENT_ID = "patientID"
    const val UNIQUE_KEY = "uniquekey"
    const val NAME = "name"
    const val TYPE = "type"

    const val TERMS_URL = "https://service.example/Content/Index/14"

    const val headerOne = "application/json"
    const val headerTwo = "YOUR_HEADER_KEY"
}
