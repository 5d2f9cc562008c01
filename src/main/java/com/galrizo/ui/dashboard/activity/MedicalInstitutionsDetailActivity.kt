/*
 * Shows the specialists of one medical institution, with live online or offline labels. The
 * institution id comes from the launching intent, and the list is fetched once in onCreate. Each
 * specialist becomes an inflated row, stored by its list position in arrayList_view. After a
 * successful load, a repeating CountDownTimer polls every specialist's status and restyles the
 * matching rows. Tapping a row whose label reads online sends a status request for that
 * specialist.
 */
package com.galrizo.ui.dashboard.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.R
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.ui.dashboard.model.doctors.response.Specialist
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.StatusResponse
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatusRequest
import com.galrizo.utils.blink
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.loge
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showProgress
import com.google.android.material.card.MaterialCardView

import kotlinx.android.synthetic.main.activity_media_group_detail.*

import org.json.JSONObject

import unnamed.ApiProvider
import unnamed.Network

class MedicalInstitutionsDetailActivity : AppCompatActivity() {
    /**
     * Created only in setTimer, after a successful list load, so every other use checks
     * isInitialized first.
     */
    lateinit var statusTimer: CountDownTimer
    private var statusArrayList = ArrayList<StatusResponse>()
    private var modelArrayList = ArrayList<Specialist>()
    /**
     * Maps a row's list position to its inflated view, using the same index as modelArrayList. On
     * a reload, keys from 0 up to the new size are overwritten. Lookups run only over
     * modelArrayList indices, so any higher keys are never read.
     */
    private val arrayList_view: HashMap<Int, View> =
        HashMap()
    /**
     * Overwritten for every row in addMedicalView, so it ends up holding the id of the last
     * specialist built.
     */
    var doctorId = ""
    lateinit var inflatedLayout: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_group_detail)
        tvCompanyName.text = getString(R.string.str_medical_insti)
        ivMedicaldBack.setOnClickListener {
            finish()
        }
        callMedicalSpecialDetail()
    }

    fun callMedicalSpecialDetail() {
        try {
            val baseRequestModel = BaseRequestModel()
            // If the "id" extra is missing, the !! throws; the catch below only prints the trace,
            // so no request is sent.
            baseRequestModel.id = intent.getStringExtra("id")!!
            val mCall = ApiProvider.provideApi().getSpecialistByClinicAsync(
                request = baseRequestModel
            )
            Network.request(this, mCall, {
                hideProgress(this)
                // The server message is compared as an exact string; any other text falls through
                // to the no-data branch.
                if (it.message == "Success") {
                    tvNoData.visibility = View.GONE
                    rvFamilyDoc.visibility = View.VISIBLE
                    // OK on a status-check timeout loads the list again: the new rows and timer
                    // replace the old ones.
                    modelArrayList.clear()
                    rvFamilyDoc.removeAllViews()
                    if (::statusTimer.isInitialized) statusTimer.cancel()
                    it.response!!.specialist?.let { specialist -> modelArrayList.addAll(specialist) }
                    addMedicalView(modelArrayList)
                    setTimer()
                } else if (it.message == "Uniquekey does not match.") {
                    setDefultActivity(this)
                } else {
                    tvNoData.visibility = View.VISIBLE
                    rvFamilyDoc.visibility = View.GONE
                }

            }, MedicalSpecialDetailErrorHandler(this), {
                showProgress(this)
            }, {
                hideProgress(this)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setTimer() {
        // Runs for 60 s and ticks every 2 s, so one cycle makes about 30 status requests; the
        // first tick fires right after start.
        statusTimer = object : CountDownTimer(60000L, 2000) {
            override fun onTick(millisUntilFinished: Long) {
                getSpecialistCurrentStatusList()
            }

            // Restart so the status keeps being polled
            override fun onFinish() {
                // Restarting from onFinish makes the cycle endless until cancel is called on a
                // reload or in onDestroy.
                statusTimer.start()
            }
        }

        statusTimer.start()
    }

    private fun getSpecialistCurrentStatusList() {
        try {
            // Sends an empty JSON object, so every poll asks for the whole status list rather than
            // one specialist.
            val mCall = ApiProvider.provideApi().getSpecialistCurrentStatusAsync(
                request = JSONObject()
            )
            // The error callback is empty and shows no progress, so a failed poll is skipped
            // silently and the next tick tries again.
            Network.request(
                this, mCall, {
                    if (it.message == "Success") {
                        // Replaces the list instead of appending to it, so the rows reflect only
                        // the latest poll.
                        statusArrayList.clear()
                        statusArrayList.addAll(it.response)
                        checkSpecialistId()
                    }
                }, {}, NoOpSpecialistStatusStart(), NoOpSpecialistStatusEnd()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares every specialist with every status entry, which costs list size times status count
     * per poll. Row i is restyled from the status entry whose specialistId equals
     * modelArrayList[i].id. For example, if the second specialist has id 7 and an entry reads
     * specialistId 7 with currentStatus 1, row 1 turns online. A currentStatus other than 0 or 1,
     * or a missing entry, leaves the row as it was.
     */
    private fun checkSpecialistId() {
        for (i in 0 until modelArrayList.size) {
            for (j in 0 until statusArrayList.size) {
                // Status 1: white "online" text on the header color, with the label blinking.
                if (modelArrayList[i].id == statusArrayList[j].specialistId && statusArrayList[j].currentStatus == 1) {
                    val tvFamilyInstant =
                        arrayList_view[i]?.findViewById(R.id.tvFamilyInstant) as TextView
                    tvFamilyInstant.text = getString(R.string.str_online)
                    (arrayList_view[i]?.findViewById(R.id.tvFamilyInstant) as TextView).setTextColor(
                        resources.getColor(R.color.white)
                    )
                    val rlFamilyInstant =
                        arrayList_view[i]?.findViewById(R.id.rlFamilyInstant) as RelativeLayout
                    rlFamilyInstant.setBackgroundColor(resources.getColor(R.color.text_header))
                    blink(arrayList_view[i]?.findViewById(R.id.tvFamilyInstant) as TextView)
                    loge(this, "1111111111111111", "${modelArrayList[i].id}")
                } else if (modelArrayList[i].id == statusArrayList[j].specialistId && statusArrayList[j].currentStatus == 0) {
                    arrayList_view[i]?.findViewById<TextView>(R.id.tvFamilyInstant)!!.text =
                        getString(R.string.str_offline)
                    (arrayList_view[i]?.findViewById(R.id.tvFamilyInstant) as TextView).setTextColor(
                        resources.getColor(R.color.grey)
                    )
                    (arrayList_view[i]?.findViewById(R.id.rlFamilyInstant) as RelativeLayout).background =
                        getDrawable(R.drawable.bg_button)
                    blink(arrayList_view[i]?.findViewById(R.id.tvFamilyInstant) as TextView, false)
                    loge(this, "0000000000000000", "${modelArrayList[i].id}")
                }
            }
        }
    }

    /**
     * Builds one row per specialist in response order.
     */
    private fun addMedicalView(response: List<Specialist>?) {
        // Rows are added at index i, so screen order matches response order.
        for (i in 0 until response!!.size) {
            inflatedLayout =
                layoutInflater.inflate(R.layout.row_medical_insti_group, null)
            // Gives each row a distinct id offset by 100; row 0 gets 100 and row 2 gets 102.
            inflatedLayout.id = i + 100
            rvFamilyDoc.addView(inflatedLayout, i)
            arrayList_view[i] = inflatedLayout
            doctorId = response[i].id.toString()
            Glide.with(inflatedLayout.context).load(response[i].imageName)
                .apply(RequestOptions().placeholder(R.drawable.no_profile))
                .into(inflatedLayout.findViewById<ImageView>(R.id.ivMedical))
            inflatedLayout.findViewById<TextView>(R.id.tvMedicalInstitution).text =
                response[i].salutation + " " + response[i].firstName + " " + response[i].lastName + " "
            arrayList_view[i]?.findViewById<MaterialCardView>(R.id.cvFamilyInstant)!!
                .setOnClickListener {
                    val tvFamilyInstant =
                        arrayList_view[i]?.findViewById(R.id.tvFamilyInstant) as TextView
                    // The label text set by checkSpecialistId decides whether a tap does anything,
                    // so taps before the first poll marks a row online are ignored.
                    if (tvFamilyInstant.text.toString() == getString(R.string.str_online)) {
                        specialistCurrentStatus(response[i].id.toString())
                    }
                }
        }
    }

    private fun specialistCurrentStatus(specialistId: String) {
        try {
            // toInt throws for a non-numeric id; the catch below swallows that, and no request is
            // sent.
            val statusRequest = SpecialistCurrentStatusRequest(
                specialistId.toInt()
            )
            val mCall =
                ApiProvider.provideApi().specialistCurrentStatusAsync(
                    request = statusRequest
                )
            Network.request(
                this,
                mCall,
                SpecialistStatusCallback(this, specialistId),
                MedicalSpecialDetailErrorHandler(this),
                NoOpSpecialistStatusStart(),
                NoOpSpecialistStatusEnd()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the stored uniquekey with the chosen specialist id; both results are passed to handler
     * objects that receive this activity.
     */
    fun callInstantAppointment(doctorId: String) {
        try {
            val appointmentRequest = InstantAppointment()
            appointmentRequest.uniquekey = loadPreferences(this, "uniquekey")
            appointmentRequest.specialistId = doctorId
            val mCall = ApiProvider.provideApi().instantAppointmentAsync(
                request = appointmentRequest
            )
            Network.request(
                this, mCall, InstantAppointmentResponseHandler(this),
                InstantAppointmentErrorHandler(this, doctorId), {
                    showProgress(this)
                }, {
                    hideProgress(this)
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard is needed because leaving the screen before a successful load means the timer
        // was never created.
        if (::statusTimer.isInitialized) {
            statusTimer.cancel()
        }
    }
}
