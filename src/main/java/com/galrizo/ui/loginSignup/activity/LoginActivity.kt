/*
 * Signs a patient in: the screen checks that username and password are filled in, makes sure a
 * push token is stored, sends the login request, saves the returned session fields to preferences
 * and then moves on to the next screen. Control runs from the login card's click through
 * checkValidation, optionally through generateToken's asynchronous Firebase callback, and into
 * callLogin. Each network call gives Network.request a success handler, a failure handler and two
 * progress hooks. The launching intent's "from" extra picks the destination after a successful
 * login: the free slot list, an instant appointment request or the patient dashboard. Preference
 * keys such as deviceToken and uniquekey carry state between these steps.
 */
package com.galrizo.ui.loginSignup.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.FreeSlotListActivity
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.loginSignup.model.LoginRequest
import com.galrizo.ui.loginSignup.model.response.login.LoginResponse
import com.galrizo.utils.CustomTabHelper
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.savePreferences
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.android.synthetic.main.activity_login.*

import unnamed.ApiProvider
import unnamed.Network

class LoginActivity : AppCompatActivity() {

    /**
     * Supplies the package name that the terms link's Custom Tab is pinned to.
     */
    private var customTabHelper = CustomTabHelper()

    /**
     * Wires every clickable view; the synthetic view references it uses resolve only after
     * setContentView, so onCreate calls it after inflating the layout.
     */
    private fun setListener() {

        // Login never calls the server directly from the click; it always goes through field
        // validation first.
        cvLogin.setOnClickListener { checkValidation() }
        // Back closes this screen and returns to whatever launched it.
        ivLoginBack.setOnClickListener { finish() }
        tvForgotPass.setOnClickListener {
            val intent = Intent(this, ForgotPasswordActivity::class.java)
            startActivity(intent)
        }
        tvSignUp.setOnClickListener {
            val intent = Intent(this, SignUpActivity::class.java)
            startActivity(intent)
        }

        // Opens the terms page in a Custom Tab instead of a WebView or an external browser intent.
        tvTerms.setOnClickListener {
            val urlString = "https://clinic.example/Content/Index/14"
            val builder = CustomTabsIntent.Builder()
            // Toolbar colour, share item, title and animations are builder options, so they only
            // take effect because they are set before builder.build() runs.
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent))
            builder.addDefaultShareMenuItem()

            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.intent.data = Uri.parse(urlString)

            builder.setShowTitle(true)
            builder.setStartAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)

            val customBuilder = builder.build()
            // The returned package is set on the intent, so launchUrl targets that browser rather
            // than letting the system choose.
            val packageName = customTabHelper.getPackageNameToUse(this, urlString)
            customBuilder.intent.setPackage(packageName)
            customBuilder.launchUrl(this, Uri.parse(urlString))
        }
    }

    /**
     * Checks run in order and stop at the first problem: an empty username is reported before the
     * password is looked at, and only when both are non-empty does the code move on to the token.
     */
    private fun checkValidation() {
        try {
            if (edtUsername.text.toString() == "") {
                toast("Please enter username.")
            } else if (edtPassword.text.toString() == "") {
                toast("Please enter password.")
            } else {
                // An empty stored device token sends the flow through generateToken, which calls
                // callLogin itself once a token is saved. Otherwise the stored token is reused and
                // login starts at once.
                if (loadPreferences(this, "deviceToken") == "") {
                    generateToken()
                } else {
                    callLogin()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches the Firebase instance ID asynchronously. Login continues only from inside the
     * completion listener, and only on success.
     */
    private fun generateToken() {
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // On failure the user sees the generic failure dialog, and its OK button
                        // does nothing. Pressing login again retries, because the token is still
                        // empty.
                        Log.w("TaxiApp", "getInstanceId failed", task.exception)
                        showDialog {
                            setMessage(resources.getString(R.string.str_fail))
                            positiveButton(getString(R.string.str_ok)) {}
                        }
                        return@OnCompleteListener
                    }
                    // Get new Instance ID token
                    val token = task.result?.token
                    // The token must be saved before callLogin runs, because callLogin reads it
                    // back from preferences rather than taking it as an argument. A null result or
                    // token makes the !! throw here.
                    savePreferences(this@LoginActivity, "deviceToken", token!!)
                    callLogin()
                })
    }

    internal fun callLogin() {
        try {
            // Arguments are positional: password first, then username, then the fixed true flag,
            // the stored device token and an empty string.
            val request = LoginRequest(
                    edtPassword.text.toString(),
                    edtUsername.text.toString(),
                    true,
                    loadPreferences(this, "deviceToken"),
                    ""
            )
            /* success listener */
            Network.request(
                    this@LoginActivity,
                    ApiProvider.provideApi().loginAsync(request = request),
                    {
                        // Progress is hidden here and also by the hide hook passed below, so the
                        // dialog is dismissed on this path whichever runs first.
                        hideProgress(this@LoginActivity)
                        val result = returnJsonObject(it)
                        // Only exact, case-sensitive "Success" and "Failed" messages are handled.
                        // Any other message hides the progress and leaves the screen unchanged
                        // with no feedback.
                        if (result.getString("Message").equals("Success")) {
                            val jsonData = result.toString()
                            val obj = Gson().fromJson(jsonData, LoginResponse::class.java)
                            // A successful message with a null response body saves nothing and
                            // does not navigate.
                            if (obj.response != null) {
                                toast("Login Successfully.")
                                // uniquekey is stored before any routing because
                                // callInstantAppointment reads it back from preferences for its
                                // request.
                                savePreferences(this@LoginActivity, "uniquekey", obj.response!!.uniquekey)
                                savePreferences(this@LoginActivity, "patientID", obj.response!!.patientID.toString())
                                // The display name joins first and last names with one space, e.g.
                                // "Ana" and "Lee" become "Ana Lee".
                                savePreferences(this@LoginActivity, "name", obj.response!!.firstName + " " + obj.response!!.lastName)
                                // The email preference is taken from the username field, not from
                                // the response.
                                savePreferences(this@LoginActivity, "email", edtUsername.text.toString())
                                // Here intent is the activity's launching intent. The local val
                                // intent declared inside the branch shadows it, which is why
                                // getIntent() is used to copy specialistID across.
                                if (intent.hasExtra("from") && intent.getStringExtra("from") == "bookAppointment") {
                                    val intent = Intent(this, FreeSlotListActivity::class.java)
                                    intent.putExtra("specialistID", getIntent().getStringExtra("specialistID"))
                                    startActivity(intent)
                                    finish()
                                } else if (intent.hasExtra("from") && intent.getStringExtra("from") == "instantAppointment") {
                                    callInstantAppointment()
                                } else {
                                    val intent = Intent(this, PatientDashboardActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            }

                        } else if (result.getString("Message").equals("Failed")) {
                            // For "Failed", the server's Response text is shown as the message,
                            // and OK only closes the dialog.
                            showDialog {
                                setMessage(result.getString("Response"))
                                positiveButton(getString(R.string.str_ok)) {}
                            }
                        }
                    },
                    {
                        // Each failure branch picks a message by exception type: timeout, unknown
                        // host or refused connection, with anything else getting the generic
                        // failure text. In every case, OK starts callLogin again with the current
                        // field values.
                        hideProgress(this@LoginActivity)
                        try {
                            if (it is SocketTimeoutException) {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callLogin()
                                    }
                                }
                            } else if (it is UnknownHostException) {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callLogin()
                                    }
                                }
                            } else if (it is ConnectException) {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callLogin()
                                    }
                                }
                            } else {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callLogin()
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                    },
                    {
                        // Third and fourth lambdas are the progress hooks that the existing
                        // comments describe; the success and failure handlers also hide progress
                        // on their own paths.
                        showProgress() // This the hook when you need to show the dialog
                    },
                    {
                        hideProgress(this@LoginActivity) // This is the hook when you need to hide the dialog
                    })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs only after a login launched with from=instantAppointment. It sends the saved uniquekey
     * and the specialistID taken from the launching intent.
     */
    internal fun callInstantAppointment() {
        try {
            val request = InstantAppointment()
            request.uniquekey = loadPreferences(this, "uniquekey")
            request.specialistId = intent.getStringExtra("specialistID")
            /* success listener */
            Network.request(
                    this@LoginActivity,
                    ApiProvider.provideApi().instantAppointmentAsync(request = request),
                    {
                        hideProgress(this@LoginActivity)
                        val result = returnJsonObject(it)
                        // Checks run top to bottom and stop at the first match: success, uniquekey
                        // mismatch, the waiting-room Response, then a dialog for anything else.
                        if (result.getString("Message").equals("Success")) {
                            // The dashboard is opened with from=instant so it knows the patient
                            // came through an instant appointment.
                            val intent = Intent(this, PatientDashboardActivity::class.java)
                            intent.putExtra("from", "instant")
                            startActivity(intent)
                            finish()
                        } else if (result.getString("Message") == "Uniquekey does not match.") {
                            // A uniquekey mismatch is detected from the Message field, unlike the
                            // waiting-room case, which is matched on Response.
                            setDefultActivity(this)
                        } else if (result.getString("Response") == "You are already in waiting room.") {
                            // Being in the waiting room already is treated like success: the
                            // server text is shown as a toast and the dashboard opens with the
                            // same extra.
                            toast(result.getString("Response"))
                            val intent = Intent(this, PatientDashboardActivity::class.java)
                            intent.putExtra("from", "instant")
                            startActivity(intent)
                            finish()
                        } else if (result.getString("Response") == "You are already in waiting room.") {
                            showDialog {
                                setMessage(result.getString("Response"))
                                positiveButton(getString(R.string.str_ok)) {
                                    val intent = Intent(this@LoginActivity, PatientDashboardActivity::class.java)
                                    intent.putExtra("from", "instant")
                                    startActivity(intent)
                                    finish()
                                }
                            }
                        } else {
                            // Any other outcome shows the Response text, and the user stays on the
                            // login screen.
                            showDialog {
                                setMessage(result.getString("Response"))
                                positiveButton(getString(R.string.str_ok)) {}
                            }
                        }
                    },
                    {
                        // The error dialogs here match those in callLogin, and their OK buttons
                        // call callLogin, which repeats the login and, with the same "from" extra,
                        // this request as well.
                        hideProgress(this@LoginActivity)
                        try {
                            if (it is SocketTimeoutException) {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callLogin()
                                    }
                                }
                            } else if (it is UnknownHostException) {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callLogin()
                                    }
                                }
                            } else if (it is ConnectException) {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callLogin()
                                    }
                                }
                            } else {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callLogin()
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                    },
                    {
                        showProgress() // This the hook when you need to show the dialog
                    },
                    {
                        hideProgress(this@LoginActivity) // This is the hook when you need to hide the dialog
                    })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the soft keyboard when a touch starts and the extension judges it should be hidden for
     * the focused view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v.isShouldHideKeyboard(ev)) {
                try {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // A null focused view makes the !! throw, and the catch only prints it, so the
                    // touch still continues normally.
                    imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch that
        // caused it.
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before setListener, since the listeners are attached to
        // views from this layout.
        setContentView(R.layout.activity_login)
        setListener()
    }
}
