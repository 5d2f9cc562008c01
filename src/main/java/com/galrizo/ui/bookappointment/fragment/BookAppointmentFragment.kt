/*
 * Shows the specialists as a list of rows and lets the patient start an instant appointment with
 * one who is online. Creating the view loads the doctors; a successful, non-empty reply fills
 * modelArrayList, starts the status poll and inflates one row per doctor, keyed by list index in
 * arrayList_view. Each poll reply refills statusArrayList, and checkSpecialistId rewrites each
 * matching row's label, so that label text is the state the row's click reads. A tap on an online
 * row goes to sign-up when the stored key is empty, or otherwise posts an instant appointment,
 * whose reply the inner handler classes turn into navigation or dialogs.
 */
package com.galrizo.ui.bookappointment.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctor
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctorResponse
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.SpecialistStatusResponse
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.StatusResponse
import com.galrizo.ui.loginSignup.activity.SignUpActivity
import com.galrizo.utils.blink
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.android.material.card.MaterialCardView
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.ResponseBody
import org.json.JSONObject
import unnamed.ApiProvider
import unnamed.Network

class BookAppointmentFragment : Fragment(R.layout.fragment_book_appointment) {
    companion object {
        val TAG = "MyAppointmentFragment"
    }

    lateinit var rootView: View
    lateinit var inflatedLayout: View;
    lateinit var statusTimer: CountDownTimer;
    /**
     * Doctors from the last successful load, in server order; a doctor's index here is also the
     * key of its row in arrayList_view.
     */
    private var modelArrayList = ArrayList<SpecialistDoctor>()
    /**
     * Status entries from the latest poll, replaced whole on each successful reply.
     */
    private var statusArrayList = ArrayList<StatusResponse>()
    var token = ""
    /**
     * Row views keyed by the same index as modelArrayList, so a status matched to doctor j updates
     * row j.
     */
    private val arrayList_view = HashMap<Int, View>()
    /**
     * Written by addBookAppointmentView for each row, so after the loop it holds the id of the
     * last doctor in the list.
     */
    var doctorId = ""
    var patientActivity: PatientDashboardActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a PatientDashboardActivity; any other context makes this cast throw
        // ClassCastException.
        patientActivity = context as PatientDashboardActivity?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        view.findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.str_connect_with_doctor)
        // The doctors request is sent before the drawer listener is set, but its reply is handled
        // later, so both are in place by the time rows are built.
        callGetDoctors()
        setListener()


    }

    private fun setListener() {
        rootView.findViewById<ImageView>(R.id.ivTitle).setOnClickListener(View.OnClickListener {
            patientActivity!!.closeDrawer();
        })
    }

    fun getToken() {
        try {
            val jsonObject = JSONObject()
            // Posts an empty JSON object; the reply goes to TokenResponseHandler and failures to
            // SessionTokenErrorHandler.
            val call = ApiProvider.provideApi().getSessionTokenAsync(request = jsonObject)
            Network.request(
                activity!!,
                call,
                TokenResponseHandler(this),
                SessionTokenErrorHandler(this),
                {
                    showProgress(activity!!)
                },
                {
                    hideProgress(activity!!)
                }
            )
        } catch (e: java.lang.Exception) {
            // Only exceptions thrown while building or sending the call land here, for example
            // activity!! when the fragment is detached; the reply handlers run outside this try.
            e.printStackTrace()
        }
    }


    fun callGetDoctors() {
        try {
            val baseRequestModel = BaseRequestModel()
            // The request is sent with id "0" and no other field set.
            baseRequestModel.id = "0"
            val call = ApiProvider.provideApi().getSpecialistBySpecialityAsync(request = baseRequestModel)

            Network.request(
                activity!!,
                call,
                SpecialistResponseHandler(),
                ErrorHandler(),
                {
                    showProgress(activity!!)
                },
                {
                    hideProgress(activity!!)
                }
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun setTimer() {
        // Polls the specialists' status every 2 seconds and restarts itself when finished; a reload
        // of the doctors (a view made again) replaces the earlier timer.
        if (::statusTimer.isInitialized) statusTimer.cancel()
        statusTimer = object : CountDownTimer(
            (60 * 1000).toLong(),
            (2 * 1000).toLong()
        ) {
            override fun onTick(millisUntilFinished: Long) {
                getSpecialistCurrentStatusList()
            }

            override fun onFinish() {
                // Restarting from onFinish keeps the poll going with no end; only cancel() in
                // setTimer or onDestroy stops it.
                this.start()
            }
        }
        statusTimer.start()
    }


    fun getSpecialistCurrentStatusList() {
        try {
            val jsonObject = JSONObject()
            // No progress indicator here: the two empty lambdas keep the 2-second poll from
            // flashing the progress view.
            val call = ApiProvider.provideApi().getSpecialistCurrentStatusAsync(request = jsonObject)
            Network.request(
                activity!!,
                call,
                { specialistStatusResponse: SpecialistStatusResponse ->
                    // A poll can come back after the user has left this screen.
                    if (specialistStatusResponse.message == "Success" && isAdded) {
                        statusArrayList.clear()
                        statusArrayList.addAll(specialistStatusResponse.response)
                        checkSpecialistId()
                    }
                },
                SpecialistStatusErrorHandler(this),
                {},
                {}
            )
        } catch (e: java.lang.Exception) {
            // If a tick fires after the fragment is detached, activity!! throws here and the tick
            // is skipped with a printed stack trace.
            e.printStackTrace()
        }
    }

    /**
     * Compares every status with every doctor by id, so the cost grows with statuses times
     * doctors; a doctor with no status entry keeps its last label.
     */
    private fun checkSpecialistId() {
        for (i in statusArrayList.indices) {
            for (j in modelArrayList.indices) {

                if (modelArrayList[j].id == statusArrayList[i].specialistId) {
                    // A currentStatus of 1 marks the doctor online; any other value, including 0,
                    // shows the offline look.
                    if (statusArrayList[i].currentStatus == 1) {
                        // Requires a row in arrayList_view for every doctor index; a missing row
                        // makes the !! throw.
                        arrayList_view[j]?.findViewById<TextView>(R.id.tvInstant)!!.text =
                            getString(R.string.str_online)
                        arrayList_view[j]?.findViewById<TextView>(R.id.tvInstant)!!
                            .setTextColor(resources.getColor(R.color.white))
                        arrayList_view[j]?.findViewById<RelativeLayout>(R.id.rlInstant)!!
                            .setBackgroundColor(resources.getColor(R.color.text_header))
                        // Runs again on every tick while the doctor stays online, every 2 seconds.
                        arrayList_view[j]?.findViewById<TextView>(R.id.tvInstant)!!.blink()
                    } else {
                        arrayList_view[j]?.findViewById<TextView>(R.id.tvInstant)!!.text =
                            getString(R.string.str_offline)
                        arrayList_view[j]?.findViewById<TextView>(R.id.tvInstant)!!
                            .setTextColor(resources.getColor(R.color.grey))
                        arrayList_view[j]?.findViewById<RelativeLayout>(R.id.rlInstant)!!
                            .background = activity!!.getDrawable(R.drawable.bg_button)
                    }

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard is needed because the timer exists only after a load that returned at least
        // one doctor.
        if (::statusTimer.isInitialized) statusTimer.cancel()
    }

    fun addBookAppointmentView(modelArrayList: ArrayList<SpecialistDoctor>) {
        // Receives the fragment's own modelArrayList, so the index used here matches the one used
        // by checkSpecialistId.
        for (index in modelArrayList.indices)
        {
            LayoutInflater.from(activity!!)
            inflatedLayout =
                layoutInflater.inflate(R.layout.row_specialist, null)
            // Row ids start at 100, so the row at index 2 gets id 102.
            inflatedLayout.id = index + 100

            val llContainerSpecialist = rootView.findViewById<LinearLayout>(R.id.rvMyAppointment)
            // Inserts at position index, so rows keep list order and come ahead of any views
            // already in the container.
            llContainerSpecialist.addView(inflatedLayout, index)
            // Overwrites any earlier row stored under the same index.
            arrayList_view.put(index, inflatedLayout)

            doctorId = modelArrayList[index].id.toString()
            Glide.with(inflatedLayout.context)
                .load(modelArrayList[index].imageName)
                .apply(RequestOptions().placeholder(R.drawable.no_profile))
                .into(inflatedLayout.findViewById<ImageView>(R.id.ivSpecialistDocImage))
            inflatedLayout.findViewById<TextView>(R.id.tvSpeTitle).text =
                modelArrayList[index].firstName + " " + modelArrayList[index].lastName + " " + modelArrayList[index].qualification
            inflatedLayout.findViewById<TextView>(R.id.tvPractice).text =
                "Practice Base: " + modelArrayList[index].city
            inflatedLayout.findViewById<TextView>(R.id.tvExp).text =
                "Special Experience: " + modelArrayList[index].speciality

            // The click closure captures this row's index, so each card opens its own doctor even
            // though doctorId and inflatedLayout are overwritten by later rows.
            arrayList_view[index]?.findViewById<MaterialCardView>(R.id.cvInstant)!!
                .setOnClickListener {
                    // The label text is the only online test: the tap does nothing until a poll
                    // has set it to the online string, and nothing after a poll sets it offline.
                    if (arrayList_view[index]?.findViewById<TextView>(R.id.tvInstant)!!.text.toString() == getString(
                            R.string.str_online
                        )
                    ) {
                        val uniquekey =
                            loadPreferences(activity!!, "uniquekey")
                        // When the stored key is empty the user goes to sign-up, which receives
                        // the chosen specialist's id so that screen can carry on with the booking.
                        if (uniquekey == "") {

                            val i = Intent(activity!!, SignUpActivity::class.java)
                            i.putExtra("from", "BookAppointment")
                            i.putExtra("specialistID", modelArrayList[index].id.toString())
                            startActivity(i)
                        } else {
                            // Passes the captured doctor's id, not the doctorId field, which holds
                            // the last row's id.
                            callInstantAppointment(modelArrayList[index].id.toString())

                        }
                    }
                }
        }


    }


    /**
     * The parameter shadows the doctorId field, so the request always uses the id passed in by the
     * tapped row.
     */
    fun callInstantAppointment(doctorId: String) {
        try {
            val instantAppointment =
                InstantAppointment()
            instantAppointment.uniquekey =
                loadPreferences(activity!!, "uniquekey")
            instantAppointment.specialistId = doctorId
            val responseCall =
                ApiProvider.provideApi().instantAppointmentAsync(request = instantAppointment)

            Network.request(
                activity!!,
                responseCall,
                InstantAppointmentResponseHandler(),
                CallInstantAppointmentErrorHandler(this, doctorId),

                {
                    showProgress(activity!!)
                },
                {
                    hideProgress(activity!!)
                }
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }



            private inner class SpecialistResponseHandler : (SpecialistDoctorResponse) -> Unit {
                override fun invoke(specialistDoctorResponse: SpecialistDoctorResponse) {
                    // Hides the progress indicator here as well as in the finish lambda given to
                    // Network.request.
                    hideProgress(patientActivity!!)

                    // Exact, case-sensitive match on the server message; any other text but the key
                    // mismatch, including a differently cased "success", is shown as an error dialog.
                    if (specialistDoctorResponse.message == "Success") {

                        // A null specialist list throws at this !!; an empty one takes the no-data
                        // branch, which neither starts the timer nor adds rows.
                        if (specialistDoctorResponse.response.specialist!!.isNotEmpty()) {
                            rootView.findViewById<LinearLayout>(R.id.rvMyAppointment).visibility =
                                View.VISIBLE
                            rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE


                            // Replaces the items of an earlier load, so a view made again holds
                            // each doctor's row once.
                            modelArrayList.clear()
                            modelArrayList.addAll(specialistDoctorResponse.response.specialist!!)
                            // Stamps the current token on every entry in the list.
                            for (i in 0 until modelArrayList.size)
                                modelArrayList[i].token = token

                            // The poll starts before the rows are inflated; its ticks only send
                            // requests, and the replies are matched against the rows in
                            // arrayList_view.
                            setTimer()


                            addBookAppointmentView(modelArrayList)
                        } else {
                            rootView.findViewById<LinearLayout>(R.id.rvMyAppointment).visibility =
                                View.GONE
                            rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                        }
                    } else if (specialistDoctorResponse.message
                        == "Uniquekey does not match."
                    ) {
                        // Only the exact text "Uniquekey does not match." leads here; no error
                        // dialog is shown for it.
                        setDefultActivity(requireActivity())
                    }
                    else {
                        // Shows the server's message as it came, with an OK button that only
                        // closes the dialog.
                        patientActivity!!.showDialog {
                            this.setMessage(specialistDoctorResponse.message)
                            positiveButton(
                                getString(R.string.str_ok)
                            ) {}
                        }
                    }
                }
            }

            // Shows a retry dialog matching the kind of network failure
            private inner class ErrorHandler : (Throwable) -> Unit {
                override fun invoke(anError: Throwable) {
                    hideProgress(patientActivity!!)
                    try {
                        when (anError) {
                            is SocketTimeoutException -> {
                                patientActivity!!.showDialog {

                                    this.setMessage(
                                        resources.getString(R.string.str_timeout)
                                    )
                                    positiveButton(
                                        getString(R.string.str_ok)
                                    ) {
                                        // OK starts the whole doctors load again, with its
                                        // progress indicator.
                                        callGetDoctors()
                                    }
                                }
                            }
                            is UnknownHostException -> {

                                patientActivity!!.showDialog {

                                    this.setMessage(
                                        resources.getString(R.string.str_connection)
                                    )
                                    positiveButton(
                                        getString(R.string.str_ok)
                                    ) {
                                        callGetDoctors()
                                    }
                                }
                            }
                            is ConnectException -> {

                                patientActivity!!.showDialog {

                                    this.setMessage(
                                        resources.getString(R.string.str_connection)
                                    )
                                    positiveButton(
                                        getString(R.string.str_ok)
                                    ) {
                                        callGetDoctors()
                                    }
                                }
                            }
                            else -> {

                                patientActivity!!.showDialog {

                                    this.setMessage(
                                        resources.getString(R.string.str_fail)
                                    )
                                    positiveButton(
                                        getString(R.string.str_ok)
                                    ) {
                                        callGetDoctors()
                                    }
                                }

                            }
                        }
                    } catch (e: Exception) {
                        // Catches only failures while building the dialog; the hideProgress call
                        // above sits outside this try.
                        e.printStackTrace()
                    }

                }
            }

            /**
             * Reply to callInstantAppointment: joining the waiting room opens My appointments, a key
             * mismatch resets the login, the other replies go through the two dialog handlers below.
             */
            private inner class InstantAppointmentResponseHandler : (ResponseBody) -> Unit {
                override fun invoke(responseBody: ResponseBody) {
                    hideProgress(patientActivity!!)
                    val json = responseBody.returnJsonObject()
                    // The org.json getString call throws JSONException when "Message" is missing,
                    // and reaching the busy check also needs a "Response" key.
                    if (json.getString("Message") == "Success") {
                        val intent = Intent(requireContext(), PatientDashboardActivity::class.java)
                        intent.putExtra("from", "instant")
                        // NEW_TASK with CLEAR_TASK empties the back stack, so the new dashboard,
                        // told it came from "instant", is the only screen left.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        requireActivity().finish()
                    } else if (json.getString("Message") == "Uniquekey does not match.") {
                        setDefultActivity(requireActivity())
                    } else if (json.getString("Response") == "Waiting room is full.") {
                        patientActivity!!.showDialog(builder = BusyDialogHandler())
                    } else {
                        patientActivity!!.showDialog(builder = ResponseDialogHandler(json))
                    }
                }
            }

            private inner class BusyDialogHandler : (AlertDialog.Builder) -> Unit {
                override fun invoke(builder: AlertDialog.Builder) {
                    builder.apply {
                        // Fixed text; the OK button only closes the dialog and the patient stays
                        // on this list.
                        setMessage("The doctors is busy in a Teleconsultation, please connect with other doctors" +
                                " online.")
                        positiveButton(getString(R.string.str_ok)) { }
                    }
                }
            }

            private inner class ResponseDialogHandler(val json: JSONObject) : (AlertDialog.Builder) -> Unit {
                override fun invoke(builder: AlertDialog.Builder) {
                    // Shows the server's "Response" text, which the handler has already read once,
                    // so the key is present.
                    builder.setMessage(json.getString("Response"))
                    builder.positiveButton(getString(R.string.str_ok)) {
                        // Unlike the success path, this intent sets no task flags; the current
                        // activity is finished after starting it, so back does not return to it.
                        val intent = Intent(requireContext(), PatientDashboardActivity::class.java)
                        intent.putExtra("from", "instant")
                        startActivity(intent)
                        requireActivity().finish()
                    }
                }
            }
}
