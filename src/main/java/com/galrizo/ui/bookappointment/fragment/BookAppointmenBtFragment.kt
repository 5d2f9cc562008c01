/*
 * Lists specialist doctors and shows each one's live availability, through a chain of asynchronous
 * steps: a session token is fetched, then the doctor list is fetched and one row is inflated per
 * doctor, then an OpenTok session is connected and asks for availability by signal. Replies arrive
 * as "InstantAppointment" signals and turn the matching row's label to busy, online or offline. A
 * row's instant card acts only while its label reads online: it opens sign-up when no "uniquekey"
 * preference is stored, and otherwise requests an instant appointment. The token, the doctor list
 * and a position-keyed map of rows are the state these steps share.
 */
package com.galrizo.ui.bookappointment.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.R
import com.galrizo.openTok.OpenTokState
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctor
import com.galrizo.ui.loginSignup.activity.SignUpActivity
import com.galrizo.utils.AppConstants
import com.galrizo.utils.blink
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.showProgress
import com.google.android.material.card.MaterialCardView
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Session
import com.opentok.android.Stream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.ApiProvider
import unnamed.Network

/**
 * Of the listener callbacks, only onConnected and onSignalReceived have bodies that do anything
 * besides nothing.
 */
class BookAppointmenBtFragment : Fragment(R.layout.fragment_book_appointment),
    Session.SessionListener,
    Session.ReconnectionListener,
    Session.SignalListener,
    Session.ConnectionListener {

    companion object {
        /**
         * Used as the log tag for failed network calls and for instant appointment replies.
         */
        val TAG = "MyAppointmentFragment"
    }

    /** This fragment's own session: nothing static holds it, or this fragment, once it is left. */
    var opentok: OpenTokState = OpenTokState()

    var patientActivity: PatientDashboardActivity? = null
    lateinit var inflatedLayout: View
    lateinit var rootView: View

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity is of any other type, and every
        // later patientActivity!! assumes the fragment is attached.
        patientActivity = context as PatientDashboardActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept so the network callbacks can find the title icon and the row container after this
        // method returns.
        rootView = view

        val tvTitle = rootView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.setText(getString(R.string.str_connect_with_doctor))

        // Starts the token, doctor list and session chain; setListener does not wait for it.
        fetchToken()
        setListener()
    }

    private fun setListener() {
        rootView.findViewById<ImageView>(R.id.ivTitle).setOnClickListener { patientActivity!!.closeDrawer() }
    }

    /**
     * Empty until the token request succeeds; callGetDoctors' success handler passes it to
     * connectSession.
     */
    var token = ""
    fun fetchToken() {

        try {
            val requestBody = JSONObject()
            val asyncRequest = ApiProvider.provideApi().getSessionTokenAsync(request = requestBody)
            // The last two lambdas show and hide the activity's progress indicator around the
            // call; failures are only logged.
            Network.request(patientActivity!!, asyncRequest, { response ->
                token = response.response
                // The doctor list is fetched only after the token arrives, and the session connects
                // once the list is in. If the token request fails, neither happens.
                callGetDoctors()
            }, { error ->
                Log.e(TAG, "getSessionToken :: $error")
            }, { patientActivity!!.showProgress() }, { patientActivity!!.hideProgress() })

        } catch (e: Exception) {
            // Only exceptions thrown while building or starting the request land here, such as a
            // null patientActivity; failures reported by the request go to the error lambda above.
            e.printStackTrace()
        }
    }


    var modelArrayList: ArrayList<SpecialistDoctor> = ArrayList()
    private var dummyArrayList: ArrayList<SpecialistDoctor> = ArrayList()
    fun callGetDoctors() {

        try {
            val requestBody = BaseRequestModel()
            requestBody.id = "0"
            val asyncRequest = ApiProvider.provideApi().getSpecialistBySpecialityAsync(request = requestBody)
            Network.request(patientActivity!!, asyncRequest, { response ->
                modelArrayList = ArrayList(response.response.specialist)
                addBookAppointmentView(modelArrayList)
                // Connected only now, so every availability reply finds its doctor in the list.
                connectSession(token)
            }, { error ->
                Log.e(TAG, "getSpecialistBySpeciality :: $error")
            }, { patientActivity!!.showProgress() }, { patientActivity!!.hideProgress() })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps a doctor's position in modelArrayList to its inflated row.
     */
    private val arrayList_view: HashMap<Int, View> = HashMap()
    var doctorId = ""
    fun addBookAppointmentView(specialists: ArrayList<SpecialistDoctor>) {

        for (i in specialists.indices) {
            inflatedLayout = layoutInflater.inflate(R.layout.row_specialist, null)
            // Each row gets a view id from its position, so the third doctor's row gets 102.
            inflatedLayout.setId(100 + i)
            val llContainerSpecialist = rootView.findViewById<LinearLayout>(R.id.rvMyAppointment)
            // Inserting at index i keeps the rows in the same order as the list.
            llContainerSpecialist.addView(inflatedLayout, i)
            arrayList_view[i] = inflatedLayout

            // Overwritten on every pass, so after the loop it holds the last doctor's id;
            // callInstantAppointment uses its own parameter instead.
            doctorId = specialists[i].id.toString()

            Glide.with(inflatedLayout.context)
                    .load(specialists[i].imageName)
                    .apply(RequestOptions().placeholder(R.drawable.no_profile))
                    .into(inflatedLayout.findViewById<ImageView>(R.id.ivSpecialistDocImage))
            inflatedLayout.findViewById<TextView>(R.id.tvSpeTitle).text = specialists[i].firstName + " " + specialists[i].lastName + " " + specialists[i].qualification
            inflatedLayout.findViewById<TextView>(R.id.tvPractice).text = "Practice Base: " + specialists[i].city
            inflatedLayout.findViewById<TextView>(R.id.tvExp).text = "Special Experience: " + specialists[i].speciality

            // The label text is the only record of status, so a tap does nothing unless the last
            // availability reply set it to online.
            arrayList_view[i]!!.findViewById<MaterialCardView>(R.id.cvInstant).setOnClickListener {
                if (arrayList_view[i]!!.findViewById<TextView>(R.id.tvInstant).text.toString() == getString(R.string.str_online)) {
                    //user not logged in yet: sign up first
                    if (patientActivity!!.loadPreferences("uniquekey") == "") {
                        val intent = Intent(patientActivity, SignUpActivity::class.java)
                        // The sign-up screen receives where it came from and which specialist was
                        // chosen.
                        intent.putExtra("from", "BookAppointment")
                        intent.putExtra("specialistID", specialists[i].id.toString())
                        this.startActivity(intent)
                    } else {
                        callInstantAppointment(specialists[i].id.toString())
                    }
                }
            }

        }
    }

    /**
     * Sends the stored key with the chosen specialist's id; success and failure are both only
     * logged, and no row changes here.
     */
    fun callInstantAppointment(doctorId: String) {

        try {

            val requestBody = InstantAppointment()
            requestBody.uniquekey = patientActivity!!.loadPreferences("uniquekey")
            requestBody.specialistId = doctorId

            val asyncRequest = ApiProvider.provideApi().instantAppointmentAsync(request = requestBody)
            Network.request(patientActivity!!, asyncRequest, { response ->
                Log.e(TAG, "instantAppointment $doctorId :: $response")
            }, { error ->
                Log.e(TAG, "instantAppointment $doctorId :: $error")
            }, { patientActivity!!.showProgress() }, { patientActivity!!.hideProgress() })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun connectSession(token: String) {
        // Set before connecting, so onDestroyView disconnects even if the connection has not
        // finished.
        opentok.initialized = true
        // Built with the stored "sessionID" preference as the session id.
        opentok.s = Session.Builder(patientActivity!!, AppConstants.API_KEY, patientActivity!!.loadPreferences("sessionID")).build()
        opentok.s.setSessionListener(this)
        opentok.s.setSignalListener(this)
        opentok.s.setReconnectionListener(this)
        // The listeners are registered before connect so that onConnected and later signals reach
        // this fragment.
        opentok.s.connect(token)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view connects a session of its own, so this one ends with the view.
        if (opentok.initialized) {
            opentok.s.disconnect()
            opentok.initialized = false
        }
    }

    override fun onConnected(session: Session?) {
        Log.e("onConnected", " :: ")
        // Sends an empty availability request; each doctor's answer comes back through
        // onSignalReceived.
        opentok.s.sendSignal("FindDoctorAvailability", "")
    }

    override fun onDisconnected(session: Session?) {}

    override fun onConnectionCreated(session: Session?, connection: Connection?) {}

    override fun onConnectionDestroyed(session: Session?, connection: Connection?) {}

    override fun onStreamReceived(session: Session?, stream: Stream?) {

    }

    override fun onStreamDropped(session: Session?, stream: Stream?) {}

    override fun onError(session: Session?, error: OpentokError?) {}

    override fun onReconnecting(session: Session?) {}

    override fun onReconnected(session: Session?) {}

    override fun onSignalReceived(session: Session?, type: String?, data: String?, connection: Connection?) {
        Log.e("Profile Signal", " :: $type")
        Log.e("Profile Signal data", " :: $data")

        // Kotlin's equals on a nullable String returns false for a null type, so a signal with no
        // type is ignored.
        if (type.equals("InstantAppointment")) {
            //Specialist's doctor response

            val split = data!!.split("~").toTypedArray()
            if (split[1] == "Specialist") {
                // singleOrNull gives null when no doctor, or more than one, has this id; then
                // index is -1 and the id comparisons below test against the text "null", so a real
                // id reaches neither branch.
                val element: SpecialistDoctor? = modelArrayList.singleOrNull {
                    split[0] == it.id.toString()
                }
                // This index selects the row in arrayList_view, since rows were keyed by list
                // position.
                val index = modelArrayList.indexOf(element)
                if (split[0] == element?.id.toString() && split[2] == "true") {
                    // The repeated id check always holds here, so only the fourth field chooses
                    // between busy and online.
                    if (split[0] == element?.id.toString() && split.getOrNull(3) == "Appointment") {

                        // The row's views are changed in a coroutine on the main dispatcher, so
                        // the change runs on the main thread.
                        GlobalScope.launch(Dispatchers.Main) {
                            (arrayList_view[index]?.findViewById<View>(R.id.tvInstant) as TextView).text = patientActivity!!.getString(R.string.str_busy)
                            arrayList_view[index]?.findViewById<TextView>(R.id.tvInstant)?.setTextColor(patientActivity!!.resources.getColor(R.color.red))
                            arrayList_view[index]!!.findViewById<RelativeLayout>(R.id.rlInstant).background = patientActivity!!.getDrawable(R.drawable.bg_button)
                            arrayList_view[index]?.findViewById<TextView>(R.id.tvInstant)?.let { blink(it, false) }
                        }
                    } else {
                        GlobalScope.launch(Dispatchers.Main) {
                            (arrayList_view[index]?.findViewById<View>(R.id.tvInstant) as TextView).text = patientActivity!!.getString(R.string.str_online)
                            arrayList_view[index]?.findViewById<TextView>(R.id.tvInstant)?.setTextColor(patientActivity!!.resources.getColor(R.color.white))
                            // Online rows get the header colour as background and white text,
                            // unlike the drawable used for busy and offline.
                            arrayList_view[index]?.findViewById<RelativeLayout>(R.id.rlInstant)?.setBackgroundColor(patientActivity!!.resources.getColor(R.color.text_header))
                            arrayList_view[index]?.findViewById<TextView>(R.id.tvInstant)?.let { blink(it) }
                        }

                    }
                } else if (split[0] == element?.id.toString() && split[2] == "false") {

                    // Offline rows turn grey on the shared button background, and no blink call is
                    // made for them.
                    GlobalScope.launch(Dispatchers.Main) {
                        (arrayList_view[index]?.findViewById<View>(R.id.tvInstant) as TextView).text = patientActivity!!.getString(R.string.str_offline)
                        (arrayList_view[index]?.findViewById<View>(R.id.tvInstant) as TextView).setTextColor(patientActivity!!.resources.getColor(R.color.grey))
                        arrayList_view[index]!!.findViewById<RelativeLayout>(R.id.rlInstant).background = patientActivity!!.getDrawable(R.drawable.bg_button)
                    }
                }
            }
        }
    }
}
