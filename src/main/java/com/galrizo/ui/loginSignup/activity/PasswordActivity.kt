/*
 * Asks for a password, then logs in an existing user or signs up a new one with the details passed
 * in the "Data" extra. The boolean "type" extra, read once in onCreate, chooses the path: it
 * decides which fields show, which checks run and which request is sent. Tapping register runs
 * validations. If no device token is stored yet, generateToken fetches and saves one from Firebase
 * before the same login or signup call goes out. On start, callAllState loads the salutation,
 * country and gender lists, and a touch outside the focused field can hide the keyboard.
 */
package com.galrizo.ui.loginSignup.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.galrizo.R
import com.galrizo.base.BaseDataModel
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.loginSignup.model.CheckPasswordRequest
import com.galrizo.ui.loginSignup.model.ConnectSignupRequest
import com.galrizo.ui.loginSignup.model.NewPasswordSignupRequest
import com.galrizo.utils.CustomTabHelper
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.savePreferences
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.google.firebase.iid.FirebaseInstanceId

import java.util.Calendar
import java.util.TimeZone
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_password.*

import org.json.JSONObject

import unnamed.ApiProvider
import unnamed.Network

class PasswordActivity : AppCompatActivity() {
    /**
     * True when the "type" extra says the user already exists. Then the confirm field is hidden
     * and the login request is used instead of signup.
     */
    private var registerd = false
    /**
     * Each successful callAllState appends to this list and to the two below, and nothing here
     * clears them.
     */
    var salutationList: ArrayList<BaseDataModel> = ArrayList()
    var genderList: ArrayList<BaseDataModel> = ArrayList()
    var countryList: ArrayList<BaseDataModel> = ArrayList()
    private var salutationId = ""
    private var genderId = ""
    private var countryId = ""
    private var customTabHelper = CustomTabHelper()
    var cal = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password)
        // A missing extra gives false, so the screen falls back to signup with both password
        // fields.
        registerd = intent.getBooleanExtra("type", false)
        txtPassword.visibility = if (registerd) View.GONE else View.VISIBLE
        tilConfirmPass.visibility = if (registerd) View.GONE else View.VISIBLE
        setListener()
        // The lists load as soon as the screen opens, before any register tap.
        callAllState()
    }

    private fun setListener() {
        ivSignUpBack.setOnClickListener {
            finish()
        }
        cvRegister.setOnClickListener {
            validations()
        }
    }

    /**
     * Only the first failing check shows a toast. For example, "abc12" is not empty but has 5
     * characters, so it stops at the length rule. The confirm checks run only on the signup path.
     * The length check still applies when logging in.
     */
    private fun validations() {
        if (edtPass.text.toString() == "") {
            toast("Please enter password.")
        } else if (edtPass.text.toString().length < 6) {
            toast("Password should be minimum 6 characters long.")
        } else if (!registerd && edtConfirmPass.text.toString() == "") {
            toast("Please enter confirm password.")
        } else if (!registerd && edtPass.text.toString() != edtConfirmPass.text.toString()) {
            toast("Password and Confirm password don't match.")
        } else {
            // A token that has not been stored yet reads as an empty string. generateToken then
            // makes the login or signup call itself once the token is saved, so that call is not
            // made here.
            if (loadPreferences(this, "deviceToken") == "") {
                generateToken()
            } else if (registerd)
                callLogin()
            else
                callSignUp()
        }
    }

    private fun checkPasswrod(password: String?): Boolean {
        var flag = false
        if (password != null) {
            val strRegex = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])" +
                    "(?=.*[@#$%^&+=])(?=\\S+$).{4,}$"
            val pattern: Pattern = Pattern.compile(strRegex)
            val matcher: Matcher = pattern.matcher(password)
            if (matcher.find()) {
                flag = true
            }
        }
        return flag
    }

    /**
     * Copies name, state, mobile number and device id from the "Data" extra into a signup request
     * and adds both typed passwords. If the extra is missing or is not a CheckPasswordRequest, the
     * cast throws. The catch only prints the trace, and no request is sent.
     */
    fun callSignUp() {
        try {
            var checkDataRequest =
                intent.getSerializableExtra("Data") as CheckPasswordRequest
            val patientRegistrationRequest = ConnectSignupRequest()
            patientRegistrationRequest.firstName = checkDataRequest.firstName
            patientRegistrationRequest.lastName = checkDataRequest.lastName
            patientRegistrationRequest.state = checkDataRequest.state
            patientRegistrationRequest.mobileNo = checkDataRequest.mobileNo
            patientRegistrationRequest.isAndroid = true
            patientRegistrationRequest.androidDeviceID = checkDataRequest.androidDeviceID
            patientRegistrationRequest.confirmPassword = edtConfirmPass.text.toString()
            patientRegistrationRequest.password = edtPass.text.toString()
            TimeZone.getDefault()
            val api = ApiProvider.provideApi()
                .patientRegistrationAsync(
                    request = patientRegistrationRequest
                )
            // The success and error handlers get this activity so they can act on the result. The
            // last lambda hides the progress shown at begin.
            Network.request(
                this, api, SignUpSuccessHandler(this),
                CallSignUpErrorHandler(this),
                { showProgress() }, /*onBegin*/
                { hideProgress(this) }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same copying as signup, but only one password is sent, in enterPassword, and the request
     * goes to checkPassword. This is the path taken when registerd is true.
     */
    private fun callLogin() {
        try {
            val loginRequest = intent.getSerializableExtra("Data") as CheckPasswordRequest
            val LoginCall = NewPasswordSignupRequest()
            LoginCall.firstName = loginRequest.firstName
            LoginCall.lastName = loginRequest.lastName
            LoginCall.state = loginRequest.state
            LoginCall.mobileNo = loginRequest.mobileNo
            LoginCall.isAndroid = true
            LoginCall.androidDeviceID = loginRequest.androidDeviceID
            LoginCall.enterPassword = edtPass.text.toString()
            TimeZone.getDefault()
            val api = ApiProvider.provideApi().checkPassword(request = LoginCall)
            Network.request(
                this,
                api,
                LoginSuccessHandler(this),
                LoginErrorHandler(this),
                { showProgress() }, /*onBegin*/
                { hideProgress(this) }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the stored "uniquekey" and the "specialistID" extra. Progress and results are handled
     * like the other calls, through the two handler classes given this activity.
     */
    fun callInstantAppointment() {
        try {
            val canSpecialistTakeAppointmentRequest = InstantAppointment()
            canSpecialistTakeAppointmentRequest.uniquekey =
                loadPreferences(this, "uniquekey")
            canSpecialistTakeAppointmentRequest.specialistId = intent.getStringExtra("specialistID")
            val api = ApiProvider.provideApi().instantAppointmentAsync(
                request = canSpecialistTakeAppointmentRequest
            )
            Network.request(
                this, api, CallInstantAppointmentResponseHandler(this),
                InstantAppointmentErrorHandler(this), { showProgress() }, /*onBegin*/
                { hideProgress(this) }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the login or signup call only after the token is saved. On failure it logs and shows a
     * failure dialog, and the user must tap register again.
     */
    private fun generateToken() {
        val instanceId: FirebaseInstanceId = FirebaseInstanceId.getInstance()
        instanceId.getInstanceId().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token: String? = task.result?.token
                savePreferences(this, "deviceToken", token!!)
                // registerd is checked again here, so the call made after the token arrives is the
                // same one validations would have made.
                if (registerd)
                    callLogin()
                else
                    callSignUp()
            } else {
                Log.w("TaxiApp", "getInstanceId failed", task.exception);
                showDialog {
                    setMessage(resources.getString(R.string.str_fail))
                    positiveButton(getString(R.string.str_ok)) {}
                }
                return@addOnCompleteListener
            }
        }
    }

    /**
     * Posts an empty JSON object and branches on the message text of the reply. "Success" fills
     * the three lists. A unique-key mismatch hands off to setDefultActivity. Any other message is
     * shown in a dialog whose OK runs this method again. Failed requests go to
     * CallAllStateErrorHandler instead.
     */
    fun callAllState() {
        try {
            val obj = JSONObject()
            val api = ApiProvider.provideApi()
                .getSelectAsync(request = obj);
            Network.request(
                this,
                api,
                { res ->
                    hideProgress(this)
                    if (res.message == "Success") {
                        salutationList.addAll(res.response.salutation)
                        countryList.addAll(res.response.countryList)
                        genderList.addAll(res.response.gender)
                    } else if (res.message == "Uniquekey does not match.") {
                        setDefultActivity(this)
                    } else {
                        showDialog {
                            setMessage(res.message)
                            positiveButton(getString(R.string.str_ok)) {
                                callAllState()
                            }
                        }
                    }
                },
                CallAllStateErrorHandler(this),
                { showProgress() }, /*onBegin*/
                { hideProgress(this) }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only ACTION_DOWN is checked. isShouldHideKeyboard decides from the focused view and the
     * touch whether to close the soft keyboard.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                try {
                    val inputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Errors from closing the keyboard are printed and ignored, so the touch is
                    // still handed on.
                    inputMethodManager.hideSoftInputFromWindow(
                        v!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The event always goes on to the normal dispatch, so taps on buttons and fields still
        // work after the keyboard closes.
        return super.dispatchTouchEvent(ev)
    }
}
