/*
 * Declares the app's HTTP contract with its backend for Retrofit, which builds an implementation
 * of the interface at runtime. Each method posts to one path and returns a Deferred that a
 * coroutine awaits. The replies come back in two forms: typed models decoded by the converter on
 * the Retrofit builder, or a raw ResponseBody that the caller parses itself. All methods but one
 * send an X-Authorizationkey header, and all but one send a Content-Type header. The interface
 * keeps no state and enforces no order of calls.
 */
package com.galrizo.service

import com.galrizo.base.BaseResponseBolModel
import com.galrizo.base.BaseResponseModel
import com.galrizo.ui.bookappointment.model.request.CancelWaitingRequest
import com.galrizo.ui.bookappointment.model.request.ChangePasswordRequest
import com.galrizo.ui.bookappointment.model.request.CreateAppointment
import com.galrizo.ui.bookappointment.model.request.DeleteMessageRequest
import com.galrizo.ui.bookappointment.model.request.FreeSlotRequest
import com.galrizo.ui.bookappointment.model.request.GetNotificationUpdateRequest
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.bookappointment.model.request.InvitationRequest
import com.galrizo.ui.bookappointment.model.request.LogoutRequest
import com.galrizo.ui.bookappointment.model.request.MessagesRequest
import com.galrizo.ui.bookappointment.model.request.MyAppointmentRequest
import com.galrizo.ui.bookappointment.model.request.MyEPrescriptionRequest
import com.galrizo.ui.bookappointment.model.response.create.CreateAppointmentResponse
import com.galrizo.ui.bookappointment.model.response.freeslot.FreeSlotResponse
import com.galrizo.ui.bookappointment.model.response.myappointment.MyAppointmentResponse
import com.galrizo.ui.bookappointment.model.response.myeprescription.Myprescription
import com.galrizo.ui.bookappointment.model.response.waiting.WaitingResponse
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.ui.dashboard.model.BaseSession
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctorResponse
import com.galrizo.ui.dashboard.model.doctors.response.SpecilistDoctorResponse
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.CheckStatusResponse
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.SpecialistStatusResponse
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatusRequest
import com.galrizo.ui.dashboard.model.familydoc.response.familyResponse.SpecilistHomeResponse
import com.galrizo.ui.dashboard.model.medical.request.MedicalRequest
import com.galrizo.ui.dashboard.model.medical.response.MedicalResponse
import com.galrizo.ui.dashboard.model.profile.response.DoctorProfileResponse
import com.galrizo.ui.dashboard.model.specialPartnerClinic.BaseRequestClinicModel
import com.galrizo.ui.dashboard.model.specialPartnerClinic.SpecialPartnerResponse
import com.galrizo.ui.dashboard.model.specialist.response.SpecialistResponse
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.request.PatientDocumentsRequest
import com.galrizo.ui.liveMeeting.model.history.request.SavePreconsultationRequest
import com.galrizo.ui.liveMeeting.model.history.response.PatientDocumentResponse
import com.galrizo.ui.liveMeeting.model.history.response.preconsultation.PreConsultationResponse
import com.galrizo.ui.liveMeeting.model.history.response.preconsultation.SavePreConsultationResponse
import com.galrizo.ui.liveMeeting.model.livemeeting.response.GetTokenResponse
import com.galrizo.ui.liveMeeting.model.sendMessage.SendMessageRequest
import com.galrizo.ui.loginSignup.model.CheckPasswordRequest
import com.galrizo.ui.loginSignup.model.ConnectSignupRequest
import com.galrizo.ui.loginSignup.model.ForgotPasswordRequest
import com.galrizo.ui.loginSignup.model.LoginRequest
import com.galrizo.ui.loginSignup.model.NewPasswordSignupRequest
import com.galrizo.ui.loginSignup.model.response.CheckPateintREgister
import com.galrizo.ui.loginSignup.model.response.connectResponse.ConnectSingupResponse
import com.galrizo.ui.loginSignup.model.response.create.GetSelectListResponse
import com.galrizo.ui.loginSignup.model.response.getProfileResponse.GetProfileResponse
import com.galrizo.ui.loginSignup.model.response.getProfileResponse.submitResponse.SubmitResponse
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Retrofit reads the annotations on each method to build the request. Every path is written
 * without a leading slash, so it resolves against the base URL, and that base URL's path must end
 * with "/" or its last segment is replaced. A Deferred return type needs a matching call adapter
 * on the Retrofit builder, or Retrofit rejects the method. When a caller leaves the header
 * arguments out, Kotlin fills in the defaults before the proxy sees the call. When a caller passes
 * null for a header, Retrofit leaves that header out of the request.
 */
interface ApiService {

    /**
     * Posts a NewPasswordSignupRequest to CheckPassword and decodes the reply as
     * ConnectSingupResponse. patientRegistrationAsync and getSpecialistforHome decode into the
     * same model, so a change to that class changes what all three calls can read.
     */
    @POST("CheckPassword")
    fun checkPassword(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: NewPasswordSignupRequest?
    ): Deferred<ConnectSingupResponse>

    /**
     * The body here is a CheckPasswordRequest, while checkPassword above takes a
     * NewPasswordSignupRequest, so the request class names do not line up with the endpoint names.
     * Check the imports before swapping one for the other.
     */
    @POST("CheckpatientRegister")
    fun checkpatientRegister(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CheckPasswordRequest?
    ): Deferred<CheckPateintREgister>


    /**
     * The reply is a raw ResponseBody, so no converter runs on it. The caller must read and close
     * the body itself, or OkHttp cannot release the underlying connection.
     */
    @POST("Login")
    fun loginAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: LoginRequest?
    ): Deferred<ResponseBody>

    /**
     * The reply decodes into BaseResponseModel. Several other calls share that model:
     * forgot-password, invitations, session token, document upload and most of the delete or
     * update calls further down.
     */
    @POST("Logout")
    fun logoutAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: LogoutRequest?
    ): Deferred<BaseResponseModel>

    /**
     * The body is an org.json JSONObject. How it is written onto the wire depends on the converter
     * registered on the Retrofit builder, not on this declaration.
     */
    @POST("getAllSpecialityList")
    fun getSpecialistAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: JSONObject?
    ): Deferred<SpecialistResponse>

    /**
     * Takes the same kind of JSONObject body as getSpecialistAsync, but the reply decodes into
     * GetSelectListResponse.
     */
    @POST("getSelectList")
    fun getSelectAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: JSONObject?
    ): Deferred<GetSelectListResponse>

    /**
     * Takes a typed ForgotPasswordRequest and answers with the shared BaseResponseModel, so the
     * caller only learns what that common model carries.
     */
    @POST("ForgotPassword")
    fun forgotPasswordAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: ForgotPasswordRequest?
    ): Deferred<BaseResponseModel>

    /**
     * The path is NewPatientRegister, and the reply decodes into ConnectSingupResponse, the same
     * model checkPassword uses.
     */
    @POST("NewPatientRegister")
    fun patientRegistrationAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: ConnectSignupRequest?
    ): Deferred<ConnectSingupResponse>

    /**
     * Posts a CommonRequest to getPatientProfile and decodes GetProfileResponse. The matching
     * write call is callSubmitUserAsync, which sends the profile back as a multipart form to
     * EditPatientProfile.
     */
    @POST("getPatientProfile")
    fun getEditPatientProfileAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: CommonRequest?
    ): Deferred<GetProfileResponse>

    @Multipart
    @POST("EditPatientProfile")
    fun callSubmitUserAsync(
            @Header("Authorization") authorization: String? = null,
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Part("Id") id: RequestBody,
            @Part("Salutation") salutation: RequestBody,
            @Part("FirstName") firstName: RequestBody,
            @Part("LastName") lastName: RequestBody,
            @Part("City") city: RequestBody,
            @Part("NationalID") nationalId: RequestBody,
            @Part("EmailID") emailId: RequestBody,
            @Part("State") state: RequestBody,
            @Part("Country") country: RequestBody,
            @Part("Timezone") timezone: RequestBody,
            @Part("BirthDate") birthDate: RequestBody,
            @Part("Gender") gender: RequestBody,
            @Part("IsAndroid") isAndroid: RequestBody,
            @Part("Fax") fax: RequestBody,
            @Part("Referenceby") referenceBy: RequestBody,
            @Part("AndroidDeviceID") androidDeviceId: RequestBody,
            @Part("MobileNo") mobileNo: RequestBody,
            @Part("Occupation") occupation: RequestBody,
            @Part("IsChangedProfile") isChangedProfile: RequestBody,
            @Part part: MultipartBody.Part?
    ): Deferred<SubmitResponse>

    /**
     * Posts to the same getSpecialistforHome path as the next method. This one sends no body and
     * decodes SpecilistHomeResponse, so which model the caller gets depends only on which of the
     * two methods it calls.
     */
    @POST("getSpecialistforHome")
    fun getAllFamilyphysicianAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY" // GivenKey
    ): Deferred<SpecilistHomeResponse>

    /**
     * Uses the same path as getAllFamilyphysicianAsync but sends a NewPasswordSignupRequest body.
     * The reply is read as ConnectSingupResponse rather than SpecilistHomeResponse.
     */
    @POST("getSpecialistforHome")
    fun getSpecialistforHome(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: NewPasswordSignupRequest?
    ): Deferred<ConnectSingupResponse>

    /**
     * Takes a BaseRequestModel, the same request type used by getSpecialistByClinicAsync and
     * getSpecialistProfileAsync, so one built request fits any of the three.
     */
    @POST("getSpecialistBySpeciality")
    fun getSpecialistBySpecialityAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: BaseRequestModel?
    ): Deferred<SpecialistDoctorResponse>

    /**
     * Decodes into SpecilistDoctorResponse, a separate import from the SpecialistDoctorResponse
     * used just above; the two names differ by one letter. Editing one class does not change the
     * other.
     */
    @POST("getSpecialistByClinic")
    fun getSpecialistByClinicAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: BaseRequestModel?
    ): Deferred<SpecilistDoctorResponse>

    /**
     * The path differs from specialistCurrentStatusAsync only by its get prefix. This call sends a
     * JSONObject and decodes SpecialistStatusResponse, while the other sends a typed request and
     * decodes CheckStatusResponse.
     */
    @POST("getSpecialistCurrentStatus")
    fun getSpecialistCurrentStatusAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: JSONObject?
    ): Deferred<SpecialistStatusResponse>

    /**
     * Takes the typed SpecialistCurrentStatusRequest; its reply model, CheckStatusResponse, sits
     * in the same package as SpecialistStatusResponse.
     */
    @POST("SpecialistCurrentStatus")
    fun specialistCurrentStatusAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: SpecialistCurrentStatusRequest?
    ): Deferred<CheckStatusResponse>

    /**
     * Sends a BaseRequestModel like the two getSpecialistBy calls, but decodes the reply into
     * DoctorProfileResponse.
     */
    @POST("getSpecialistProfile")
    fun getSpecialistProfileAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: BaseRequestModel?
    ): Deferred<DoctorProfileResponse>

    /**
     * GetClinicList is served by two methods. This one sends a MedicalRequest and decodes
     * MedicalResponse; getClinicListAsync sends a BaseRequestClinicModel and decodes
     * SpecialPartnerResponse.
     */
    @POST("GetClinicList")
    fun GetClinicList(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: MedicalRequest?
    ): Deferred<MedicalResponse>

    /**
     * Same path as GetClinicList above, with a different request and reply model. Whichever method
     * is called decides how the same endpoint's reply is read.
     */
    @POST("GetClinicList")
    fun getClinicListAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: BaseRequestClinicModel?
    ): Deferred<SpecialPartnerResponse>

    /**
     * Takes a CreateAppointment body and decodes CreateAppointmentResponse, one of the few booking
     * calls with a typed reply.
     */
    @POST("CreateAppointment")
    fun createAppointmentAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: CreateAppointment?
    ): Deferred<CreateAppointmentResponse>

    /**
     * The reply is a raw ResponseBody, so the caller parses and closes it. The InstantAppointment
     * request model is also reused by DownloadPrescriptionAsync.
     */
    @POST("InstantAppointment")
    fun instantAppointmentAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: InstantAppointment?
    ): Deferred<ResponseBody>

    /**
     * Reuses the InstantAppointment request model, so any field this endpoint needs has to exist
     * on that class. The reply is the shared BaseResponseModel.
     */
    @POST("DownloadPrescription")
    fun DownloadPrescriptionAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: InstantAppointment?
    ): Deferred<BaseResponseModel>

    /**
     * Takes a FreeSlotRequest and decodes FreeSlotResponse.
     */
    @POST("getFreeSlots")
    fun freeSlotsAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: FreeSlotRequest?
    ): Deferred<FreeSlotResponse>

    /**
     * Takes a MyAppointmentRequest, the same type as getWaitingRoomAsync, so one request object
     * can be sent to either endpoint.
     */
    @POST("GetAppointment")
    fun getAppointmentAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: MyAppointmentRequest?
    ): Deferred<MyAppointmentResponse>

    /**
     * Same request type as getAppointmentAsync, but the reply decodes into WaitingResponse.
     */
    @POST("GetWaitingRoom")
    fun getWaitingRoomAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: MyAppointmentRequest?
    ): Deferred<WaitingResponse>

    /**
     * Unlike every other method, this one has no X-Authorizationkey parameter and no body. The
     * request carries only the Content-Type header, and the reply decodes into BaseSession.
     */
    @POST("getGlobalSessionID")
    fun getGlobalSessionID(
            @Header("Content-Type") contentType: String? = "application/json"
    ): Deferred<BaseSession>

    /**
     * Sends a JSONObject body and reads only the shared BaseResponseModel back.
     */
    @POST("getSessionToken")
    fun getSessionTokenAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: JSONObject?
    ): Deferred<BaseResponseModel>

    /**
     * Takes a CommonRequest and decodes BaseResponseBolModel rather than BaseResponseModel, so
     * callers read it through that separate model.
     */
    @POST("CheckAppointmentAvailable")
    fun checkAppointmentAvailableAsync(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: CommonRequest?
    ): Deferred<BaseResponseBolModel>

    /**
     * Starts a run of calls with the same shape: a CommonRequest body, the two default headers and
     * a raw ResponseBody. Each caller parses and closes the reply itself.
     */
    @POST("GetCardioRisk")
    fun getCardioRiskAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>


    /**
     * Takes an InvitationRequest and answers with BaseResponseModel.
     */
    @POST("SendInvitationLink")
    fun sendInvitationLinkAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: InvitationRequest?
    ): Deferred<BaseResponseModel>

    /**
     * Apart from its path, this signature matches getCardioRiskAsync, so a CommonRequest built for
     * one can be sent unchanged to the other.
     */
    @POST("GetDiagnosis")
    fun getDiagnosisAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>

    /**
     * Same shape as the calls around it, with a raw body the caller must close.
     */
    @POST("GetHeartSound")
    fun getHeartSoundAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>

    @POST("GetInvestigation")
    fun getInvestigationAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>

    @POST("GetLungSound")
    fun getLungSoundAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>

    @POST("GetMedications")
    fun getMedicationsAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>


    /**
     * This call and the next two take identical signatures and differ only in their path strings.
     */
    @POST("GetPatientBloodGlucose")
    fun getPatientBloodGlucoseAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>

    @POST("GetPatientBloodOxygen")
    fun getPatientBloodOxygenAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>

    @POST("GetPatientBloodPressure")
    fun getPatientBloodPressureAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>

    @POST("GetPhysicalRecord")
    fun getPhysicalRecordAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>

    @POST("GetSurgicalProcedure")
    fun getSurgicalProcedureAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>

    /**
     * Retrofit sends the path string exactly as written, so the spelling GetTempratureData must
     * match the server's route character for character.
     */
    @POST("GetTempratureData")
    fun getTempratureDataAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>

    @POST("GetTherapy")
    fun getTherapyAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>

    /**
     * The last of the raw-body CommonRequest calls in this group; GetObservation at the end of the
     * interface follows the same pattern.
     */
    @POST("GetVas")
    fun getVasAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody>

    /**
     * Uses its own PatientDocumentsRequest instead of CommonRequest, and decodes a typed
     * PatientDocumentResponse.
     */
    @POST("GetPatientDocuments")
    fun getPatientDocumentsAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: PatientDocumentsRequest?
    ): Deferred<PatientDocumentResponse>

    /**
     * Although it uploads a document, it is not a multipart call: the whole payload is one
     * JSONObject body sent with the JSON Content-Type header.
     */
    @POST("UploadPatientDocument")
    fun patientDocumentUploadAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: JSONObject?
    ): Deferred<BaseResponseModel>


    /**
     * Takes a CommonRequest and decodes PreConsultationResponse.
     */
    @POST("GetPreconsultation")
    fun getPreconsultationAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<PreConsultationResponse>

    /**
     * The request class is SavePreconsultationRequest and the reply class is
     * SavePreConsultationResponse; the two differ in the case of one letter, which matters when
     * searching for them.
     */
    @POST("SavePreconsultation")
    fun savePreconsultationAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: SavePreconsultationRequest?
    ): Deferred<SavePreConsultationResponse>

    /**
     * Takes a CommonRequest and decodes GetTokenResponse from the liveMeeting response package.
     */
    @POST("GetToken")
    fun getTokenAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<GetTokenResponse>

    /**
     * The type argument is a nullable ResponseBody, so callers must null-check the awaited value
     * before reading and closing it.
     */
    @POST("GetMyMessages")
    fun getMessagesAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: MessagesRequest?
    ): Deferred<ResponseBody?>

    /**
     * Takes a DeleteMessageRequest. The reply is a nullable BaseResponseModel, so callers must
     * handle null before reading it.
     */
    @POST("deleteMyMessages")
    fun deleteMessagesAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: DeleteMessageRequest?
    ): Deferred<BaseResponseModel?>

    /**
     * Takes a MyEPrescriptionRequest and returns a nullable Myprescription.
     */
    @POST("getPatientEprescription")
    fun myEPrescription(
        @Header("Content-Type") contentType: String? = "application/json",
        @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
        @Body request: MyEPrescriptionRequest?
    ): Deferred<Myprescription?>


    /**
     * The request model comes from the liveMeeting sendMessage package, not the bookappointment
     * request package used by the other message calls.
     */
    @POST("SendTextMessage")
    fun sendTextMessageAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: SendMessageRequest?
    ): Deferred<BaseResponseModel?>


    /**
     * Posts a CancelWaitingRequest to DeleteWaiting and reads a nullable BaseResponseModel.
     */
    @POST("DeleteWaiting")
    fun deleteWaitingAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CancelWaitingRequest?
    ): Deferred<BaseResponseModel?>

    /**
     * Takes a GetNotificationUpdateRequest and reads only the shared, nullable BaseResponseModel
     * back.
     */
    @POST("GetNotificationUpdate")
    fun getNotificationUpdateAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: GetNotificationUpdateRequest?
    ): Deferred<BaseResponseModel?>


    /**
     * Takes a ChangePasswordRequest, a separate type from the request models used by the sign-up
     * calls CheckPassword and CheckpatientRegister.
     */
    @POST("ChangePassword")
    fun changePasswordAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: ChangePasswordRequest?
    ): Deferred<BaseResponseModel?>

    /**
     * Follows the CommonRequest raw-body pattern, but with a nullable ResponseBody like
     * getMessagesAsync, so the caller checks for null before parsing.
     */
    @POST("GetObservation")
    fun getObservationAsync(
            @Header("Content-Type") contentType: String? = "application/json",
            @Header("X-Authorizationkey") xAuthorizationKey: String? = "YOUR_AUTHORIZATION_KEY", // GivenKey
            @Body request: CommonRequest?
    ): Deferred<ResponseBody?>

}
