/*
 * Runs a patient sign-up form that loads picker choices from the server, checks the entered fields
 * and sends them for a registration check before moving on to PasswordActivity. onCreate calls
 * callAllState, which fills the salutation, gender and country lists that the pickers need before
 * they open; picks come back through onUpdate under the same type codes 1 to 3 used when each
 * picker is built. A register tap runs validations, which either calls callSignUp directly or
 * first fetches a device token through generateToken and then calls it. Each of the three network
 * calls handles "Uniquekey does not match." with setDefultActivity and offers a retry on
 * connection errors.
 */
package com.galrizo.ui.loginSignup.activity

import android.app.DatePickerDialog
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
import com.galrizo.base.BaseDataModel
import com.galrizo.base.CommonBottomSheetDialog
import com.galrizo.base.UpdateDataListener
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.loginSignup.model.CheckPasswordRequest
import com.galrizo.utils.*
import com.google.firebase.iid.FirebaseInstanceId
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.json.JSONObject
import unnamed.ApiProvider
import unnamed.Network

class SignUpActivity : AppCompatActivity(), UpdateDataListener {
    /**
     * The lists stay empty until callAllState succeeds, and each picker ignores taps while its
     * list is empty; a successful load appends to them with addAll.
     */
    private var salutationList: ArrayList<BaseDataModel> = ArrayList()
    private var genderList: ArrayList<BaseDataModel> = ArrayList()
    private var countryList: ArrayList<BaseDataModel> = ArrayList()
    /**
     * Each id is set only in onUpdate from the picked item's value, and stays an empty string
     * until the user picks.
     */
    private var salutationId: String = ""
    private var genderId: String = ""
    private var countryId: String = ""
    /**
     * Both values come from the launching intent in onCreate and are passed on to PasswordActivity
     * when the registration check succeeds.
     */
    var from = ""
    var specialistID = ""
    /**
     * Chooses which browser package opens the terms page.
     */
    private var customTabHelper: CustomTabHelper = CustomTabHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        // A missing "from" extra becomes an empty string, so later forwarding never sends null.
        from = intent.getStringExtra("from") ?: ""
        if (intent.hasExtra("specialistID"))
            specialistID = intent.getStringExtra("specialistID") ?: ""

        // Listeners are attached before callAllState returns, so picker taps made during loading
        // do nothing.
        setListener()
        callAllState()
    }

    private fun setListener() {
        ivSignUpBack.setOnClickListener {
            finish()
        }

        cvRegister.setOnClickListener {
            validations()
        }

        edtSalutation.setOnClickListener {
            if (salutationList.isNotEmpty()) {
                // Type code 1 here is the same code that onUpdate uses to fill salutationId;
                // gender uses 2 and country uses 3.
                CommonBottomSheetDialog(salutationList, 1, "activity").apply {
                    show(supportFragmentManager, javaClass.name)
                }
            }
        }

        edtGender.setOnClickListener {
            if (genderList.isNotEmpty()) {
                CommonBottomSheetDialog(genderList, 2, "activity").apply {
                    show(supportFragmentManager, javaClass.name)
                }
            }
        }

        edtCountry.setOnClickListener {
            if (countryList.isNotEmpty()) {
                CommonBottomSheetDialog(countryList, 3, "activity").apply {
                    show(supportFragmentManager, javaClass.name)
                }
            }
        }

        edtBirthDate.setOnClickListener {
            setDatePicker()
        }

        // Opens the terms page in a Custom Tab with the accent toolbar colour, the page title
        // shown and slide animations on entry and exit.
        tvTerms.setOnClickListener {
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorAccent
                )
            )

            builder.addDefaultShareMenuItem()
            val anotherCustomTab = CustomTabsIntent.Builder().build()
            anotherCustomTab.intent.data = Uri.parse("https://clinic-app.example/Content/Index/14")
            builder.setShowTitle(true)
            builder.setStartAnimations(
                this,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )

            builder.setExitAnimations(
                this,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )

            val customTabsIntent = builder.build()
            // The package that customTabHelper returns is set on the intent, so launchUrl opens
            // the page in that browser.
            val customTabsPackageName = customTabHelper.getPackageNameToUse(
                this,
                "https://clinic-app.example/Content/Index/14"
            )
            customTabsIntent.intent.setPackage(customTabsPackageName)
            customTabsIntent.launchUrl(this, Uri.parse("https://clinic-app.example/Content/Index/14"))
        }
    }

    /**
     * Shared by setDatePicker and updateDateInView: the picker listener writes the chosen day into
     * it and the formatter reads it back.
     */
    var cal = Calendar.getInstance()
    private fun setDatePicker() {
        // The DatePicker month is zero-based, like Calendar.MONTH, so it is stored unchanged;
        // picking March passes 2, which Calendar also treats as March.
        val dateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }

        val mDateDialog = DatePickerDialog(
            this, dateSetListener, cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
        )
        // cal starts at the current time and keeps the last picked date, so the dialog reopens on
        // that date; its latest selectable day is now minus one second.
        mDateDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
        mDateDialog.show()
    }

    private fun updateDateInView() {
        val myFormat = "dd/MM/yyyy"
        // Example: 5 March 1990 becomes "05/03/1990", in Latin digits for the server.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val birthDate = sdf.format(cal.time)
        edtBirthDate.setText(birthDate)
    }

    /**
     * Stores the picked item's value as the id and shows its text in the field. Type codes other
     * than 1 to 3 are ignored. An item that is not a BaseDataModel throws ClassCastException,
     * which is caught and printed, so all fields stay as they were.
     */
    override fun onUpdate(type: Int, item: Any) {
        try {

            val baseModel = item as BaseDataModel
            when (type) {
                1 -> {
                    salutationId = baseModel.value
                    edtSalutation.setText(baseModel.text)
                }
                2 -> {
                    genderId = baseModel.value
                    edtGender.setText(baseModel.text)
                }
                3 -> {
                    countryId = baseModel.value
                    edtCountry.setText(baseModel.text)
                }
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The checks run in order and only the first failing one acts, so the user sees one toast at a
     * time. A field fails only when it is exactly empty, so text made of spaces passes.
     */
    private fun validations() {
        when {
            edtFirstName.text.toString() == "" -> toast("Please enter first name.")
            edtLastName.text.toString() == "" -> toast("Please enter last name.")
            edtCity.text.toString() == "" -> toast("Please enter City.")
            edtMobile.text.toString() == "" -> toast("Please enter Mobile No.")

            // When the stored deviceToken reads as empty, generateToken runs and calls callSignUp
            // itself once the token is saved. Otherwise signup starts at once.
            loadPreferences("deviceToken") == "" -> {
                generateToken()
            }

            else -> {
                callSignUp()
            }

        }
    }

    /**
     * Requires at least one digit, one lowercase letter, one uppercase letter and one of @#$%^&+=,
     * no whitespace, and a length of at least four. For example, "Ab1@" matches, and "ab1@" fails
     * for lack of an uppercase letter. A null password returns false.
     */
    private fun checkPasswrod(password: String?): Boolean {
        password?.let {
            val passwordPattren =
                "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$"

            return Regex(passwordPattren).find(it) != null
        } ?: run {
            return false
        }
    }


    /**
     * Builds the request from the current field text each time it runs, so a retry sends whatever
     * the user has typed since. The city field is sent in the state property. Network.request
     * takes a success callback, an error callback, and two callbacks that show and hide progress.
     */
    fun callSignUp() {
        try {

            val user = CheckPasswordRequest()
            user.firstName = edtFirstName.text.toString()
            user.lastName = edtLastName.text.toString()
            user.state = edtCity.text.toString()
            user.mobileNo = edtMobile.text.toString()

            user.isAndroid = true
            user.androidDeviceID = loadPreferences("deviceToken")

            TimeZone.getDefault()

            Network.request(
                this,
                ApiProvider.provideApi().checkpatientRegister(request = user),
                {
                    hideProgress()
                    // On success the request object travels as the "Data" extra together with the
                    // server's response as "type". This activity is not finished, so Back returns
                    // to the filled form.
                    if (it.message == "Success") {
                        val intent = Intent(this@SignUpActivity, PasswordActivity::class.java)
                        intent.putExtra("Data", user)
                        intent.putExtra("type", it.response)
                        intent.putExtra("from", from)
                        loge("from", specialistID)
                        intent.putExtra("specialistID", specialistID)
                        startActivity(intent)

                    } else {
                        // A key mismatch goes to setDefultActivity instead of showing the message.
                        if (it.message == "Uniquekey does not match.") {
                            setDefultActivity()
                        } else {
                            // Any other server message is shown with an OK button that does
                            // nothing, so the user has to tap register again.
                            showDialog {
                                setMessage(it.message)
                                positiveButton(getString(R.string.str_ok)) {

                                }
                            }
                        }

                    }
                },
                {
                    hideProgress()
                    try {
                        // A timeout shows the timeout text, an unknown host or a refused
                        // connection shows the connection text, and any other error shows the
                        // failure text; in every case OK calls callSignUp again.
                        when (it) {
                            is SocketTimeoutException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSignUp()
                                    }

                                }
                            }
                            is UnknownHostException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSignUp()
                                    }

                                }
                            }
                            is ConnectException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSignUp()
                                    }

                                }
                            }
                            else -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSignUp()
                                    }

                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                },
                { showProgress() },
                { hideProgress() })

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The uniquekey comes from preferences and the specialist id from the launching intent's
     * extra, not from the specialistID field. Only "Message" is checked for success; the failure
     * cases are then told apart by the "Response" text.
     */
    private fun callInstantAppointment() {
        try {
            val model = InstantAppointment()
            model.uniquekey = loadPreferences("uniquekey")
            model.specialistId = intent.getStringExtra("specialistID")

            Network.request(
                this,
                ApiProvider.provideApi().instantAppointmentAsync(request = model),
                {
                    hideProgress()
                    val jsonObject = returnJsonObject(it)
                    // This callback reads the reply through returnJsonObject and getString. It
                    // does not use the message and response properties that the other
                    // requests use.
                    if (jsonObject.getString("Message") == "Success") {
                        if (intent.hasExtra("from")) {
                            if (intent.getStringExtra("from") == "instantAppointment") {
                            }
                        }
                        // This local intent hides the activity's intent inside this branch, so the
                        // new screen gets "from" set to "instant" and this screen closes.
                        val intent = Intent(this, PatientDashboardActivity::class.java)
                        intent.putExtra("from", "instant")
                        startActivity(intent)
                        finish()
                    } else {
                        if (jsonObject.getString("Message") == "Uniquekey does not match.") {
                            setDefultActivity()
                        } else if (jsonObject.getString("Response") == "Waiting room is full.") {
                            showDialog {
                                setMessage("The doctors is busy in a Teleconsultation, please connect with other doctors online.")

                                positiveButton(getString(R.string.str_ok)) {
                                    val intent = Intent(this@SignUpActivity, PatientDashboardActivity::class.java)
                                    intent.putExtra("from", "instant")
                                    startActivity(intent)
                                    finish()
                                }


                            }
                        } else if (jsonObject.getString("Response") == "You are already in waiting room.") {
                            showDialog {
                                setMessage(jsonObject.getString("Response"))

                                positiveButton(getString(R.string.str_ok)) {
                                    val intent = Intent(this@SignUpActivity, PatientDashboardActivity::class.java)
                                    intent.putExtra("from", "instant")
                                    startActivity(intent)
                                    finish()
                                }


                            }
                        } else {
                            showDialog {
                                setMessage(jsonObject.getString("Response"))

                                positiveButton(getString(R.string.str_ok)) {

                                }


                            }
                        }

                    }
                },
                {
                    hideProgress()
                    try {
                        // The error mapping is the same as in callSignUp, but OK retries
                        // callInstantAppointment.
                        when (it) {
                            is SocketTimeoutException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callInstantAppointment()
                                    }

                                }
                            }
                            is UnknownHostException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callInstantAppointment()
                                    }

                                }
                            }
                            is ConnectException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callInstantAppointment()
                                    }

                                }
                            }
                            else -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callInstantAppointment()
                                    }
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                },
                { showProgress() },
                { hideProgress() })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun generateToken() {
        val instanceId = FirebaseInstanceId.getInstance()
        // The token is fetched asynchronously. On failure a warning is logged, a failure dialog is
        // shown and signup does not start, so the user has to tap register again.
        instanceId.instanceId
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("TaxiApp", "getInstanceId failed", task.exception)
                    showDialog {
                        setMessage(resources.getString(R.string.str_fail))
                        positiveButton(getString(R.string.str_ok)) {}
                    }
                    return@addOnCompleteListener
                }

                // Get new Instance ID token
                val token = task.result?.token!!
                // The token must be saved before callSignUp, because callSignUp reads deviceToken
                // back from preferences instead of taking it as a parameter.
                savePreferences("deviceToken", token)
                callSignUp()
            }
    }

    /**
     * Posts an empty JSON object and, on "Success", appends the salutation, country and gender
     * choices to the picker lists.
     */
    fun callAllState() {
        try {

            Network.request(
                this,
                ApiProvider.provideApi().getSelectAsync(request = JSONObject()),
                {

                    hideProgress()
                    if (it.message == "Success") {
                        salutationList.addAll(it.response.salutation)
                        countryList.addAll(it.response.countryList)
                        genderList.addAll(it.response.gender)
                    } else {
                        // Unlike callSignUp, an unexpected server message here offers a retry on
                        // OK, because the pickers stay unusable until this load succeeds.
                        if (it.message == "Uniquekey does not match.") {
                            setDefultActivity()
                        } else {
                            showDialog {
                                setMessage(it.message)
                                positiveButton(getString(R.string.str_ok)) {
                                    callAllState()
                                }
                            }
                        }
                    }
                },
                {
                    hideProgress()
                    try {
                        // A timeout, an unknown host, a refused connection and any other error
                        // each show their own text, and OK always calls callAllState again.
                        when (it) {
                            is SocketTimeoutException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callAllState()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callAllState()
                                    }
                                }
                            }
                            is ConnectException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callAllState()
                                    }
                                }
                            }
                            else -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callAllState()
                                    }
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                },
                { showProgress() },
                { hideProgress() })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On each ACTION_DOWN, the focused view and the event go to isShouldHideKeyboard. When it
     * returns true, the keyboard is hidden using that view's window token. If no view has focus,
     * the double-bang throws, and the exception is caught and printed.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                try {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap meant for a
        // view.
        return super.dispatchTouchEvent(ev)
    }
}
