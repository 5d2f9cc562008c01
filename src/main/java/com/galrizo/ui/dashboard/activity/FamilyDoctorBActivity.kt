/*
 * Lists family doctors and shows each one's live availability through an OpenTok session, then
 * lets the user book an instant appointment with an available doctor. onCreate calls fetchToken;
 * on success it stores the session token and calls callFamilySpecialist, which fills
 * modelArrayList, inflates one row per doctor with addFamilyView, and then calls connectSession.
 * onConnected asks for availability, and onSignalReceived updates the matching row, which it finds
 * by list position in arrayList_view. Tapping a row that reads online either opens sign-up or
 * calls callInstantAppointment, which signals the doctor, disconnects the session and opens the
 * patient dashboard.
 */
package com.galrizo.ui.dashboard.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.R
import com.galrizo.openTok.OpenTokState
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.dashboard.model.familydoc.response.Familyphysician
import com.galrizo.ui.loginSignup.activity.SignUpActivity
import com.galrizo.utils.AppConstants
import com.galrizo.utils.blink
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.showFailureDialog
import com.galrizo.utils.showProgress
import com.google.android.material.card.MaterialCardView
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Session
import com.opentok.android.Stream

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import unnamed.ApiProvider
import unnamed.Network

class FamilyDoctorBActivity : AppCompatActivity(), Session.SessionListener,
    Session.ReconnectionListener, Session.SignalListener,
    Session.ConnectionListener {
    /**
     * Holds the row most recently inflated by addFamilyView; each loop pass overwrites it, so
     * click listeners reach their own row through arrayList_view instead.
     */
    lateinit var inflatedLayout: View
    /**
     * Doctors in server order; a doctor's index here is the key of its row in arrayList_view.
     * mapTo appends to this list without clearing it first.
     */
    private var modelArrayList = ArrayList<Familyphysician>()
    private var dummyArrayList = ArrayList<Familyphysician>()
    /**
     * Session token from fetchToken, passed to connectSession and copied into every
     * Familyphysician.
     */
    var token = ""
    /**
     * Maps a doctor's index in modelArrayList to its inflated row view; filled by addFamilyView
     * and read by onSignalReceived and the row click listeners.
     */
    private val arrayList_view = HashMap<Int, View>()
    /**
     * Overwritten by addFamilyView on every pass, so it ends as the last listed doctor's id, and
     * again by each available signal that is not an appointment.
     */
    var doctorId = ""

    /**
     * Carries the session s and the initialized flag that onDestroy checks before disconnecting.
     */
    var opentok = OpenTokState()

    @Suppress("DEPRECATED_IDENTITY_EQUALS")
    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_doctor)
        var toolbar: Toolbar = findViewById(R.id.cvFDToolbar)
        setSupportActionBar(toolbar)
        findViewById<ImageView>(R.id.ivFamilyDocBack).setOnClickListener {
            finish()
        }
        // Everything else depends on this request: the doctor list and the session connection
        // start only after a token arrives.
        fetchToken()

    }
    fun fetchToken() {
        try {
            var jsonObject = JSONObject()
            // The last two lambdas show and hide the progress indicator around the request; the
            // two before them handle a server reply and a thrown error.
            Network.request(
                this,
                ApiProvider.provideApi().getSessionTokenAsync(request = jsonObject),
                {
                    hideProgress(this@FamilyDoctorBActivity)
                    // The reply's message text picks the branch: "Success" stores the token and
                    // loads doctors, the unique-key mismatch goes to setDefultActivity, and any
                    // other text is shown with an OK that retries.
                    if (it.message == "Success") {
                        token = it.response
                        callFamilySpecialist()
                    } else if (it.message == "Uniquekey does not match.") {
                        setDefultActivity(this@FamilyDoctorBActivity)
                    } else
                        showDialog(this@FamilyDoctorBActivity) {
                            setMessage(it.message)
                            positiveButton(getString(R.string.str_ok)) {
                                fetchToken()
                            }
                        }

                },
                {
                    hideProgress(this@FamilyDoctorBActivity)
                    try {
                        // Timeouts get the timeout text, unknown hosts and refused connections the
                        // connection text, and anything else the generic failure text; every OK
                        // calls fetchToken again, so retries go on for as long as the user
                        // confirms.
                        if (it is SocketTimeoutException) {
                            showDialog(this@FamilyDoctorBActivity) {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    fetchToken()
                                }
                            }
                        } else if (it is UnknownHostException) {
                            showDialog(this@FamilyDoctorBActivity) {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    fetchToken()
                                }
                            }
                        } else if (it is ConnectException) {
                            showDialog(this@FamilyDoctorBActivity) {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    fetchToken()
                                }
                            }
                        } else {
                            showDialog(this@FamilyDoctorBActivity) {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    fetchToken()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, { showProgress(this@FamilyDoctorBActivity) }, {
                    hideProgress(this@FamilyDoctorBActivity)
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Loads the family doctors into modelArrayList and builds their rows, then connects, so that
     * the availability signals find the rows they update.
     */
    fun callFamilySpecialist() {
        Network.request(this, ApiProvider.provideApi().getAllFamilyphysicianAsync(), {
            // A message other than "Success" or the key mismatch leaves the screen empty and shows
            // nothing.
            if (it.message == "Success") {
                // Each doctor from the response is copied into a Familyphysician that also carries
                // the current token and the shared opentok state.
                it.response.specialist.mapTo(modelArrayList) { d ->
                    Familyphysician(d.city, d.firstName, d.id, d.imageName, d.lastName, d.qualification,
                        d.Salutation, d.speciality, token, opentok)
                }
                addFamilyView(modelArrayList)
                connectSession(token)
            } else if (it.message == "Uniquekey does not match.") {
                setDefultActivity(this@FamilyDoctorBActivity)
            }
        }, { showFailureDialog(it) { callFamilySpecialist() } }, { showProgress(this@FamilyDoctorBActivity) }, {
            hideProgress(this@FamilyDoctorBActivity)
        })
    }

    fun connectSession(token: String) {
        // opentok belongs to this activity, so nothing holds the session or the activity once it
        // is destroyed.
        opentok.apply {
            // The flag is set before the session is built; onDestroy relies on it alone to decide
            // whether to disconnect.
            initialized = true
            // The session id comes from the stored "sessionID" preference; listeners are
            // registered before connect so every callback from this session reaches this activity.
            s = Session.Builder(this@FamilyDoctorBActivity, AppConstants.API_KEY, loadPreferences(this@FamilyDoctorBActivity, "sessionID")).build()
            opentok.s.setSessionListener(this@FamilyDoctorBActivity)
            opentok.s.setSignalListener(this@FamilyDoctorBActivity)
            opentok.s.setReconnectionListener(this@FamilyDoctorBActivity)
            opentok.s.connect(token)
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onConnected(session: Session?) {
        Log.e("onConnected", " :: ")
        // The signal has empty data and no target connection, so it goes to the whole session; the
        // rows change only when InstantAppointment signals come back through onSignalReceived.
        opentok.s.sendSignal("FindDoctorAvailability", "")
    }

    /**
     * Disconnect, reconnect and stream events do nothing here; rows keep whatever state the last
     * signal gave them.
     */
    override fun onDisconnected(session: Session?) {

    }

    override fun onReconnecting(session: Session?) {
    }

    override fun onReconnected(session: Session?) {
    }

    override fun onStreamDropped(session: Session?, stream: Stream?) {
    }

    override fun onStreamReceived(session: Session?, stream: Stream?) {
    }

    @SuppressLint("SetTextI18n")
    override fun onSignalReceived(session: Session?, type: String?, data: String?, connection: Connection?) {
        Log.e("Profile Signal data", " :: $data")
        if (type == "InstantAppointment") {
            Log.e("Profile Signal", " :: $type")
            // Signal data is '~'-separated: doctor id, doctor type, availability flag, status
            val dataList = data?.split("~") ?: return
            // Signals with fewer than three fields are dropped, since the availability flag is the
            // third field.
            if (dataList.size < 3) return

            val dataModel: Familyphysician?
            if ((dataList[1]) == "Specialist")
                // Only "Specialist" signals are handled; singleOrNull gives null when no doctor,
                // or more than one, has that id, so the signal is then ignored.
                dataModel = modelArrayList.singleOrNull { it.id.toString() == dataList[0] }
            else
                return
            if (dataModel == null) return

            val mPosition: Int = modelArrayList.indexOf(dataModel)
            // Rows are keyed by position, so a doctor whose row has not been built yet is skipped.
            val rowView: View = arrayList_view[mPosition] ?: return
            // The id already matched above, so the third field decides: "true" marks the doctor
            // busy or online and "false" offline; any other value leaves the row unchanged.
            if (dataList[0] == dataModel.id.toString() && dataList[2] == "true") {
                if (dataList[0] == dataModel.id.toString()) {
                    // Example: "12~Specialist~true~Appointment" shows doctor 12 as busy in red
                    // without blinking, while "12~Specialist~true" or any other fourth field
                    // stores 12 in doctorId and shows a blinking online label.
                    if (dataList.getOrNull(3) == "Appointment") {
                        // Each row update is posted to the main dispatcher, so the views change on
                        // the main thread.
                        GlobalScope.launch(Dispatchers.Main) {
                            rowView.findViewById<TextView>(R.id.tvFamilyInstant)
                                .text = getString(R.string.str_busy)
                            rowView.findViewById<TextView>(R.id.tvFamilyInstant)
                                .setTextColor(
                                    resources.getColor(
                                        R.color.red
                                    )
                                )
                            rowView.findViewById<RelativeLayout>(R.id.rlFamilyInstant)
                                .background =
                                getDrawable(R.drawable.bg_button)
                            rowView.findViewById<TextView>(R.id.tvFamilyInstant)
                                .blink(false)
                        }
                        return
                    } else
                        doctorId = dataList[0]
                }
                GlobalScope.launch(Dispatchers.Main) {
                    rowView.findViewById<TextView>(R.id.tvFamilyInstant)
                        .text = getString(R.string.str_online)
                    rowView.findViewById<TextView>(R.id.tvFamilyInstant)
                        .setTextColor(
                            resources.getColor(
                                R.color.white
                            )
                        )
                    rowView.findViewById<RelativeLayout>(R.id.rlFamilyInstant)
                        .setBackgroundColor(
                            resources.getColor(
                                R.color.text_header
                            )
                        )
                    rowView.findViewById<TextView>(R.id.tvFamilyInstant)
                        .blink()
                }
            } else if (dataList[0] == dataModel.id.toString() && dataList[2] == "false") {
                // Example: "12~Specialist~false" shows doctor 12 offline in grey and stops the
                // blink.
                GlobalScope.launch(Dispatchers.Main) {
                    rowView.findViewById<TextView>(R.id.tvFamilyInstant)
                        .text = getString(R.string.str_offline)
                    rowView.findViewById<TextView>(R.id.tvFamilyInstant)
                        .setTextColor(
                            resources.getColor(
                                R.color.grey
                            )
                        )
                    rowView.findViewById<RelativeLayout>(R.id.rlFamilyInstant)
                        .background =
                        getDrawable(R.drawable.bg_button)
                    rowView.findViewById<TextView>(R.id.tvFamilyInstant)
                        .blink(false)
                }
            }

        }
    }

    private fun addFamilyView(familyPhysicianList: ArrayList<Familyphysician>) {
        for (i in familyPhysicianList.indices) {
            inflatedLayout =
                layoutInflater.inflate(R.layout.row_family_doctor, null)
            // Row ids start at 100, so the third doctor's row gets id 102.
            inflatedLayout.id = i + 100
            // Inserting at index i keeps the rows in the same order as the list, matching the keys
            // in arrayList_view.
            findViewById<LinearLayout>(R.id.rvFamilyDoc).addView(inflatedLayout, i)
            arrayList_view[i] = inflatedLayout
            doctorId = familyPhysicianList[i].id.toString()
            Glide.with(inflatedLayout.context)
                .load(familyPhysicianList[i].imageName).apply(
                    RequestOptions()
                        .placeholder(R.drawable.no_profile)
                )
                .into(inflatedLayout.findViewById<ImageView>(R.id.ivFamilyDocImage))
            inflatedLayout.findViewById<TextView>(R.id.tvFDTitle).text =
                familyPhysicianList[i].firstName + " " + familyPhysicianList[i].lastName + " " + familyPhysicianList[i].qualification
            inflatedLayout.findViewById<TextView>(R.id.tvFamilyPractice).text =
                "Practice Base: " + familyPhysicianList[i].city
            inflatedLayout.findViewById<TextView>(R.id.tvFamilyExp).text =
                "Special Experience: " + familyPhysicianList[i].speciality
            arrayList_view[i]?.findViewById<MaterialCardView>(R.id.cvFamilyInstant)!!.setOnClickListener {
                // The tap is honored only while the label text equals the online string, so rows
                // last marked busy or offline ignore it.
                if (arrayList_view[i]!!.findViewById<TextView>(R.id.tvFamilyInstant).text.toString() == getString(
                        R.string.str_online
                    )
                ) {
                    // An empty stored unique key means the user is not signed in: sign-up opens
                    // with the doctor's id so the booking can resume there; otherwise the booking
                    // request goes out directly.
                    if (loadPreferences(this@FamilyDoctorBActivity, "uniquekey") == "") {
                        var intent = Intent(this@FamilyDoctorBActivity, SignUpActivity::class.java)
                        intent.putExtra("from", "instantAppointment")
                        intent.putExtra("specialistID", familyPhysicianList[i].id.toString())
                        startActivity(intent)
                    } else {
                        callInstantAppointment(familyPhysicianList[i].id.toString())
                    }
                }
            }

        }
    }

    fun callInstantAppointment(doctorId: String) {
        try {
            val instantAppointment = InstantAppointment()
            // The request carries the stored unique key and the chosen doctor's id; the parameter
            // hides the doctorId field of the same name.
            instantAppointment.uniquekey = loadPreferences(this@FamilyDoctorBActivity, "uniquekey")
            instantAppointment.specialistId = doctorId
            Network.request(
                this@FamilyDoctorBActivity,
                ApiProvider.provideApi().instantAppointmentAsync(request = instantAppointment),
                {

                    hideProgress(this@FamilyDoctorBActivity)
                    // The reply is read as JSON, and its "Message" and "Response" keys drive the
                    // outcome.
                    val jsonObject:JSONObject = returnJsonObject(it)
                    if (jsonObject.getString("Message") == "Success") {
                        if (opentok.s!=null) {
                            // Example: doctor 12 and a Response of "abc" send "12~Specialist~abc";
                            // the session is then disconnected and the flag cleared, so onDestroy
                            // does not disconnect it a second time.
                            opentok.s.sendSignal(
                                "DoctorSignalWaiting",
                                "$doctorId~Specialist~${jsonObject.getString("Response")}"
                            )
                            opentok.s.disconnect()
                            opentok.initialized = false
                        }
                        var intent =
                            Intent(this@FamilyDoctorBActivity, PatientDashboardActivity::class.java)
                        intent.putExtra("from", "instant")
                        // Clearing the task together with starting a new one makes the dashboard
                        // the only activity on the back stack; finish() also closes this one.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    } else
                        showDialog(this@FamilyDoctorBActivity) {
                            setMessage(jsonObject.getString("Response"))
                            positiveButton(getString(R.string.str_ok)) {
                            }
                        }
                },
                {

                    hideProgress(this@FamilyDoctorBActivity)
                    try {
                        // Each error type gets the same message as in fetchToken, and every OK
                        // retries the booking for the same doctor.
                        if (it is SocketTimeoutException) {
                            showDialog(this@FamilyDoctorBActivity) {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    callInstantAppointment(doctorId)
                                }
                            }
                        } else if (it is UnknownHostException) {
                            showDialog(this@FamilyDoctorBActivity) {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callInstantAppointment(doctorId)
                                }
                            }
                        } else if (it is ConnectException) {
                            showDialog(this@FamilyDoctorBActivity) {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callInstantAppointment(doctorId)
                                }
                            }
                        } else {
                            showDialog(this@FamilyDoctorBActivity) {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    callInstantAppointment(doctorId)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    showProgress(this@FamilyDoctorBActivity)
                }, {
                    hideProgress(this@FamilyDoctorBActivity)
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the first touch of a gesture is checked, and the event is always passed on to
        // super, so views still receive it.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // Hides the keyboard on a touch that isShouldHideKeyboard accepts.
            if (isShouldHideKeyboard(v, ev)) {

                try {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disconnects only while the flag is still set; after a successful booking the session was
        // already disconnected and the flag cleared.
        if (opentok.initialized) {
            opentok.s.disconnect()
            opentok.initialized = false
        }
    }

    /**
     * Session errors and connections joining or leaving are ignored, so no dialog or row change
     * follows from them.
     */
    override fun onError(session: Session?, error: OpentokError?) {
    }

    override fun onConnectionCreated(session: Session?, connection: Connection?) {
    }

    override fun onConnectionDestroyed(session: Session?, connection: Connection?) {
    }
}
