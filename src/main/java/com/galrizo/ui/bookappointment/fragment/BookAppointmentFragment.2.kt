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

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctor
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.SpecialistStatusResponse
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.StatusResponse
import com.galrizo.ui.loginSignup.activity.SignUpActivity
import com.galrizo.utils.blink
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.showProgress
import com.google.android.material.card.MaterialCardView

import org.json.JSONObject

import unnamed.ApiProvider
import unnamed.Network

class BookAppointmentFragment : Fragment(R.layout.fragment_book_appointment) {
    companion object {
        val TAG = "MyAppointmentFragment"
    }

    lateinit var rootView: View
    lateinit var inflatedLayout: View;
    lateinit var x: CountDownTimer;
    private var modelArrayList = ArrayList<SpecialistDoctor>()
    private var statusArrayList = ArrayList<StatusResponse>()
    var token = ""
    private val arrayList_view = HashMap<Int, View>()
    var doctorId = ""
    var activity: PatientDashboardActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a PatientDashboardActivity; the rest of the
        // fragment relies on that activity.
        activity = context as PatientDashboardActivity?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        (view.findViewById<View>(R.id.tvTitle) as TextView).text =
            getString(R.string.str_connect_with_doctor)
        callGetDoctors()
        setListener()


    }

    private fun setListener() {
        rootView.findViewById<ImageView>(R.id.ivTitle).setOnClickListener(View.OnClickListener {
            activity!!.closeDrawer();
        })
    }

    fun getToken() {
        try {
            val jsonObject = JSONObject()
            val call = ApiProvider.provideApi().getSessionTokenAsync(jsonObject)
            // Exceptions raised while building the call are caught and printed; request failures
            // go to the error callback instead.
            Network.request(
                activity!!,
                call,
                getTokenCallback(this),
                getTokenErrorCallback(this),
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


    fun callGetDoctors() {
        try {
            val baseRequestModel = BaseRequestModel()
            baseRequestModel.id = "0"
            val call = ApiProvider.provideApi().getSpecialistBySpecialityAsync(baseRequestModel)

            Network.request(
                activity!!,
                call,
                callGetDoctorsCallback(this),
                callGetDoctorsErrorCallback(this),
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
        // Polls the specialists' status every 2 seconds and restarts itself when finished
        x = object : CountDownTimer(
            (60 * 1000).toLong(),
            (2 * 1000).toLong()
        ) {
            override fun onTick(millisUntilFinished: Long) {
                getSpecialistCurrentStatusList()
            }

            override fun onFinish() {
                this.start()
            }
        }
        x.start()
    }


    fun getSpecialistCurrentStatusList() {
        try {
            val jsonObject = JSONObject()
            val call = ApiProvider.provideApi().getSpecialistCurrentStatusAsync(jsonObject)
            Network.request(
                activity!!,
                call,
                { specialistStatusResponse: SpecialistStatusResponse ->
                    if (specialistStatusResponse.message == "Success") {
                        // Cleared first so the list holds only the latest poll, not an
                        // accumulation across ticks.
                        statusArrayList.clear()
                        statusArrayList.addAll(specialistStatusResponse.response)
                        checkSpecialistId()
                    }
                },
                getSpecialistCurrentStatusListErrorCallback(this),
                {},
                {}
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Row views are keyed by position in modelArrayList, so j picks both the doctor and that
     * doctor's row. A currentStatus of 1 marks the row online; any other value marks it offline.
     */
    private fun checkSpecialistId() {
        for (i in statusArrayList.indices) {
            for (j in modelArrayList.indices) {

                if (modelArrayList[j].id == statusArrayList[i].specialistId) {
                    if (statusArrayList[i].currentStatus == 1) {
                        arrayList_view[j]?.findViewById<TextView>(R.id.tvInstant)!!.text =
                            getString(R.string.str_online)
                        arrayList_view[j]?.findViewById<TextView>(R.id.tvInstant)!!
                            .setTextColor(resources.getColor(R.color.white))
                        arrayList_view[j]?.findViewById<RelativeLayout>(R.id.rlInstant)!!
                            .setBackgroundColor(resources.getColor(R.color.text_header))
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
        // onFinish restarts the timer, so this cancel is what ends the polling; without it status
        // requests would keep running after the fragment is destroyed.
        x.cancel()
    }

    fun addBookAppointmentView(modelArrayList: ArrayList<SpecialistDoctor>) {
        var tag: Int
        for (index in modelArrayList.indices)
        {
            LayoutInflater.from(activity!!)
            inflatedLayout =
                layoutInflater.inflate(R.layout.row_specialist, null)
            // Each row gets a view id offset by 100 from its position, e.g. the third row (index
            // 2) gets id 102.
            tag = index + 100
            inflatedLayout.id = tag

            val l = rootView.findViewById<View>(R.id.rvMyAppointment) as LinearLayout
            // Inserted at its own position so rows appear in the same order as the doctor list.
            l.addView(inflatedLayout, index)
            // Keyed by the same index as the doctor list; checkSpecialistId relies on this to find
            // the row for a status entry.
            arrayList_view.put(index, inflatedLayout)

            // Overwritten on every pass, so after the loop this holds the id of the last doctor in
            // the list.
            doctorId = modelArrayList[index].id.toString()
            Glide.with(inflatedLayout.context)
                .load(modelArrayList[index].imageName)
                .apply(RequestOptions().placeholder(R.drawable.no_profile))
                .into(inflatedLayout.findViewById<ImageView>(R.id.ivSpecialistDocImage))
            (inflatedLayout.findViewById<View>(R.id.tvSpeTitle) as TextView).text =
                modelArrayList[index].firstName + " " + modelArrayList[index].lastName + " " + modelArrayList[index].qualification
            (inflatedLayout.findViewById<View>(R.id.tvPractice) as TextView).text =
                "Practice Base: " + modelArrayList[index].city
            (inflatedLayout.findViewById<View>(R.id.tvExp) as TextView).text =
                "Special Experience: " + modelArrayList[index].speciality

            arrayList_view[index]?.findViewById<MaterialCardView>(R.id.cvInstant)!!
                .setOnClickListener {
                    // Booking is allowed only while checkSpecialistId has marked the row online;
                    // the label text is the only status state kept per row.
                    if (arrayList_view[index]?.findViewById<TextView>(R.id.tvInstant)!!.text.toString() == getString(
                            R.string.str_online
                        )
                    ) {
                        val uniquekey =
                            loadPreferences(activity!!, "uniquekey")
                        // An empty stored key means the patient has no account yet, so sign-up is
                        // opened with the chosen specialist's id passed on for after registration.
                        if (uniquekey == "") {

                            val i = Intent(activity!!, SignUpActivity::class.java)
                            i.putExtra("from", "BookAppointment")
                            i.putExtra("specialistID", modelArrayList[index].id.toString())
                            startActivity(i)
                        } else {
                            // The id comes from this row's doctor, not from the doctorId field,
                            // which holds only the last doctor added.
                            callInstantAppointment(modelArrayList[index].id.toString())

                        }
                    }
                }
        }


    }


    fun callInstantAppointment(doctorId: String) {
        try {
            val instantAppointment =
                InstantAppointment()
            instantAppointment.uniquekey =
                loadPreferences(activity!!, "uniquekey")
            instantAppointment.specialistId = doctorId
            val responseCall =
                ApiProvider.provideApi().instantAppointmentAsync(instantAppointment)

            Network.request(
                activity!!,
                responseCall,
                callInstantAppointmentCallback(this),
                callInstantAppointmentErrorCallback(this, doctorId),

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

}
