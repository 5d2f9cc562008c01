/*
 * Lists the specialists of the clinic whose id arrives in the "id" intent extra, with one inflated
 * row per specialist added to rvFamilyDoc, and keeps each row's online or offline label current. A
 * successful detail load fills modelArrayList, builds the rows into arrayList_view under the same
 * indices, and then starts a repeating timer that asks for current statuses. Each status reply is
 * matched against modelArrayList by position to restyle the row at that index. Tapping a row that
 * shows online sends a status request for that specialist, and callInstantAppointment books an
 * instant appointment using the stored uniquekey. onDestroy cancels the timer.
 */
package com.galrizo.ui.dashboard.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.R
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.ui.dashboard.model.doctors.response.Specialist
import com.galrizo.ui.dashboard.model.doctors.response.SpecilistDoctorResponse
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.SpecialistStatusResponse
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.StatusResponse
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatusRequest
import com.galrizo.utils.blink
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.loge
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showProgress

import kotlinx.android.synthetic.main.activity_media_group_detail.*
import kotlinx.android.synthetic.main.row_medical_insti_group.view.*

import org.json.JSONObject

import unnamed.ApiProvider
import unnamed.Network

@Suppress("NAME_SHADOWING")
class MedicalGroupDetailActivity : AppCompatActivity() {
    /**
     * Maps a row position to its inflated row view, using the same indices as modelArrayList, so
     * checkSpecialistId can reach a specialist's row by position.
     */
    private val arrayList_view = HashMap<Int, View>()
    lateinit var inflatedLayout: View
    /**
     * This is assigned only after a successful detail load, which is why onDestroy checks
     * isInitialized before cancelling it.
     */
    lateinit var statusTimer: CountDownTimer
    /**
     * addMedicalView overwrites this for every row, so after the loop it holds the id of the last
     * specialist.
     */
    var doctorId = ""
    private var statusArrayList = ArrayList<StatusResponse>()
    private var modelArrayList = ArrayList<Specialist>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_group_detail)
        tvCompanyName.text = getString(R.string.str_medical_group)
        ivMedicaldBack.setOnClickListener { finish() }
        callMedicalSpecialDetail()
    }

    /*download medical specialist detail call webservices*/
    fun callMedicalSpecialDetail() {
        try {
            val baseRequestModel = BaseRequestModel()
            // If the "id" extra is missing, !! throws here; the catch below only prints the stack
            // trace, so no request is sent and the screen stays empty.
            baseRequestModel.id = intent.getStringExtra("id")!!

            val deferred = ApiProvider.provideApi().getSpecialistByClinicAsync(request = baseRequestModel)

            Network.request(
                this,
                deferred,
                this::onCallMedicalSpecialDetailSuccess,
                SpecialistErrorHandler(this),
                { showProgress(this) },
                { hideProgress(this) }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onCallMedicalSpecialDetailSuccess(it: SpecilistDoctorResponse) {
        hideProgress(this)
        // The branch is chosen by exact message text: "Success" builds the list, the unique-key
        // mismatch text calls setDefultActivity, and any other text shows tvNoData.
        if (it.message == "Success") {
            tvNoData.visibility = View.GONE
            rvFamilyDoc.visibility = View.VISIBLE
            // A null specialist list adds nothing, but the empty list is still passed on and the
            // status timer still starts.
            it.response!!.specialist?.let { specialist -> modelArrayList.addAll(specialist) }
            addMedicalView(modelArrayList) // Dynamic Medical specialist view added
            setTimer()
        } else if (it.message == "Uniquekey does not match.") {
            setDefultActivity(this)
        } else {
            tvNoData.visibility = View.VISIBLE
            rvFamilyDoc.visibility = View.GONE
        }
    }

    /*call webservices medical group set timer for getSpecialistCurrentStatusList*/
    private fun setTimer() {
        // Runs 60,000 ms with a 2,000 ms interval, so the status list is requested about 30 times
        // per cycle. The timer is kept in statusTimer.
        object : CountDownTimer((1000 * 60).toLong(), 2000) {
            /**
             * Each tick starts a new request without waiting for the previous one, and replies
             * update the rows in the order they arrive.
             */
            override fun onTick(millisUntilFinished: Long) {
                getSpecialistCurrentStatusList()
            }

            /**
             * Here this is the timer itself, so restarting it makes polling continue until
             * onDestroy cancels it.
             */
            override fun onFinish() {
                this.start()
            }
        }.also {
            statusTimer = it
        }.start()
    }

    /*to check current status*/
    private fun getSpecialistCurrentStatusList() {
        try {
            // An empty JSON object is sent as the body, so the request carries no clinic id.
            val data = JSONObject()

            val deferred = ApiProvider.provideApi().getSpecialistCurrentStatusAsync(request = data)

            Network.request(
                this,
                deferred,
                this::onGetSpecialistCurrentStatusListSuccess,
                { hideProgress(this) },
                {},
                {}
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onGetSpecialistCurrentStatusListSuccess(it: SpecialistStatusResponse){
        if (it.message == "Success") {
            // The list is cleared before filling so it holds only the latest poll's statuses.
            statusArrayList.clear()
            statusArrayList.addAll(it.response)
            checkSpecialistId()
        }
    }

    private fun checkSpecialistId() {
        // The nested loop runs modelArrayList.size × statusArrayList.size checks; for example, 5
        // specialists and 20 statuses give 100 checks per poll. A specialist with no matching
        // status, or a status other than 0 or 1, leaves its row unchanged.
        for (i in modelArrayList.indices) {
            for (j in statusArrayList.indices) {
                // A compareTo result of 0 means the ids are equal. Both branches update the row at
                // i, which relies on rows and modelArrayList sharing one order.
                if (modelArrayList[i].id != null && modelArrayList[i].id?.compareTo(statusArrayList[j].specialistId) == 0 && statusArrayList[j].currentStatus == 1) {
                    // The label set here is the text the click listener in addMedicalView compares
                    // against to decide whether a tap does anything.
                    arrayList_view[i]?.tvFamilyInstant!!.text = getString(R.string.str_online) // set online
                    arrayList_view[i]?.tvFamilyInstant!!.setTextColor(resources.getColor(R.color.white))
                    arrayList_view[i]?.rlFamilyInstant!!.setBackgroundColor(resources.getColor(R.color.text_header))
                    blink(arrayList_view[i]?.tvFamilyInstant!!)
                    loge(
                        this,
                        "1111111111111111",
                        modelArrayList[i].id.toString()
                    )
                } else if (modelArrayList[i].id != null && modelArrayList[i].id?.compareTo(statusArrayList[j].specialistId) == 0 && statusArrayList[j].currentStatus == 0) {
                    arrayList_view[i]?.tvFamilyInstant!!.text = getString(R.string.str_offline) // set offline
                    arrayList_view[i]?.tvFamilyInstant!!.setTextColor(resources.getColor(R.color.grey))
                    arrayList_view[i]?.rlFamilyInstant!!.background =
                        this.getDrawable(R.drawable.bg_button)
                    blink(arrayList_view[i]?.tvFamilyInstant!!, false)
                    loge(
                        this,
                        "0000000000000000",
                        modelArrayList[i].id.toString()
                    )
                }
            }
        }
    }

    // Dynamic medical specialist view added
    @SuppressLint("InflateParams")
    private fun addMedicalView(specialist: List<Specialist>?) {
        // The !! throws on a null list. Each index i serves both as the row's position in
        // rvFamilyDoc and as its key in arrayList_view.
        for (i in specialist!!.indices) {
            inflatedLayout = layoutInflater.inflate(R.layout.row_medical_insti_group, null)
            // Row view ids start at 100, so row 0 gets 100 and row 2 gets 102.
            inflatedLayout.id = i + 100
            rvFamilyDoc.addView(inflatedLayout, i)
            arrayList_view[i] = inflatedLayout
            doctorId = specialist[i].id.toString()

            Glide.with(inflatedLayout.context).load(specialist[i].imageName)
                .apply(RequestOptions().placeholder(R.drawable.no_profile))
                .into(inflatedLayout.ivMedical)
            // The salutation, first name and last name are joined with spaces, and a trailing
            // space is added at the end.
            inflatedLayout.tvMedicalInstitution.text = specialist[i].salutation + " " + specialist[i].firstName + " " + specialist[i].lastName + " "
            // A tap acts only while the label equals str_online, which only checkSpecialistId
            // sets, so rows that are offline or not yet polled ignore taps.
            arrayList_view[i]?.cvFamilyInstant!!.setOnClickListener {
                if (arrayList_view[i]?.tvFamilyInstant!!.text.toString() == getString(R.string.str_online)) {
                    specialistCurrentStatus(specialist[i].id.toString())
                }
            }
        }
    }

    // Webservice for specialistCurrentStatus
    private fun specialistCurrentStatus(id: String) {
        try {
            // toInt throws NumberFormatException for a non-numeric id, for example "null" when the
            // specialist id was null. The catch below only prints the trace.
            val statusRequest = SpecialistCurrentStatusRequest(id.toInt())

            val deferred = ApiProvider.provideApi().specialistCurrentStatusAsync(request = statusRequest)

            Network.request(
                this,
                deferred,
                SpecialistStatusHandler(this, id),
                { hideProgress(this) },
                {},
                {}
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // call instant webservice
    fun callInstantAppointment(doctorId: String) {
        try {
            val instant = InstantAppointment().apply {
                // The uniquekey saved in preferences is sent with the request, together with the
                // chosen specialist id.
                uniquekey = loadPreferences(this@MedicalGroupDetailActivity, "uniquekey")
                specialistId = doctorId
            }

            val deferred = ApiProvider.provideApi().instantAppointmentAsync(request = instant)

            Network.request(
                this,
                deferred,
                MedicalGroupInstantAppointmentResponseHandler(this),
                MedicalGroupInstantAppointmentErrorHandler(this, doctorId),
                { showProgress(this) },
                { hideProgress(this) }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer exists only after a successful detail load, so this check prevents an
        // UninitializedPropertyAccessException when leaving earlier. Cancelling it stops both the
        // ticks and the restart in onFinish.
        if (::statusTimer.isInitialized) {
            statusTimer.cancel()
        }
    }
}
