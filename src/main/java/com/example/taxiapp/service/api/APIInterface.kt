/*
 * Declares the multipart upload call that UploadFragment sends through its own Retrofit client,
 * and the reply parses into BaseResponseModel.
 */
package com.example.taxiapp.service.api

import com.galrizo.base.BaseResponseModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The document upload of the live consultation (a multipart form). */
interface APIInterface {
    @Multipart
    @POST("UploadPatientDocument")
    fun patientDocumentUploadAsync(
        @Part("appointmentId") appointmentId: RequestBody,
        @Part("documentType") documentType: RequestBody,
        @Part("Uniquekey") uniquekey: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<BaseResponseModel>
}
