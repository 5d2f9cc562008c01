/*
 * Shows a list of family doctors, marks each one online or offline by polling, and starts an
 * instant appointment request when an online doctor's button is tapped. onCreate asks for a
 * session token, and callFamilySpecialist loads the doctors. For each doctor, addFamilyView
 * inflates one row and records it by list position, and setTimer then starts a repeating poll
 * whose replies checkSpecialistId applies to those rows. modelArrayList and arrayList_view share
 * index positions, so rows must exist before the first poll reply arrives. A tap on an online row
 * sends a status check for that doctor, and callInstantAppointment sends the appointment request
 * itself.
 */
package com.galrizo.ui.dashboard.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.R
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.StatusResponse
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatusRequest
import com.galrizo.ui.dashboard.model.familydoc.response.familyResponse.Specialist
import com.galrizo.utils.blink
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.loge
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showProgress
import com.google.android.material.card.MaterialCardView

import org.json.JSONObject

import unnamed.ApiProvider
import unnamed.Network

class FamilyDoctorActivity : AppCompatActivity() {
    /**
     * Doctors in the same order as the rows on screen, so index i here is row i in arrayList_view.
     */
    private var modelArrayList = ArrayList<Specialist>()
    /**
     * Latest statuses from the poll, replaced whole on each successful reply.
     */
    private var statusArrayList = ArrayList<StatusResponse>()
    /**
     * Holds the row most recently inflated; click listeners look rows up in arrayList_view
     * instead.
     */
    lateinit var inflatedLayout: View
    var token: String = ""
    /**
     * Row position to row view; entries are overwritten when the list reloads, and
     * checkSpecialistId reads only indices below modelArrayList.size.
     */
    private val arrayList_view = HashMap<Int, View>()
    /**
     * Assigned only in setTimer, so any read needs an isInitialized check first.
     */
    lateinit var statusTimer: CountDownTimer
    /**
     * After addFamilyView it holds the id of the last row built, since each pass overwrites it.
     */
    var doctorId  =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_doctor)
        setSupportActionBar(findViewById<Toolbar>(R.id.cvFDToolbar))
        findViewById<ImageView>(R.id.ivFamilyDocBack).setOnClickListener { finish() }

        // The token reply and its errors go to separate handler classes that receive this
        // activity.
        getToken()

    }


    fun getToken() {
        // Only exceptions thrown while building or sending the call are caught here; failed
        // replies go to TokenErrorHandler.
        try {

            val request: JSONObject = JSONObject()

            Network.request(
                this@FamilyDoctorActivity,
                ApiProvider.provideApi().getSessionTokenAsync(request = request),
                TokenResponseHandler(this), TokenErrorHandler(this), doOnStart = {
                    showProgress()
                },
                doOnEnd = {
                    hideProgress(this@FamilyDoctorActivity)
                }
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun callFamilySpecialist() {
        try {


            Network.request(
                this@FamilyDoctorActivity,
                ApiProvider.provideApi().getAllFamilyphysicianAsync(),
                {
                    // Hides the progress here as well as in doOnEnd, so the spinner is gone before
                    // the rows are built.
                    hideProgress(this@FamilyDoctorActivity)
                    // Replies are matched on exact message text; any other message leaves the list
                    // and timer unchanged.
                    if (it.message == "Success") {
                        // OK on a status-check dialog loads the list again: the new rows and
                        // timer replace the old ones.
                        modelArrayList.clear()
                        findViewById<LinearLayout>(R.id.rvFamilyDoc).removeAllViews()
                        // The old timer restarts itself in onFinish, so without this cancel two
                        // timers would poll at once after a reload.
                        if (::statusTimer.isInitialized) statusTimer.cancel()
                        modelArrayList.addAll(it.response.specialist)
                        addFamilyView(modelArrayList)
                        setTimer()
                    } else if (it.message == "Uniquekey does not match.") {
                        setDefultActivity(this@FamilyDoctorActivity)

                    }
                }, CallFamilySpecialistErrorHandler(this), doOnStart = {
                    showProgress()
                },
                doOnEnd = {
                    hideProgress(this@FamilyDoctorActivity)
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on every timer tick with no progress or error handling, so a failed poll leaves the
     * last shown statuses in place.
     */
    private fun getSpecialistCurrentStatusList() {
        try {

            val request: JSONObject = JSONObject()

            Network.request(
                this@FamilyDoctorActivity,
                ApiProvider.provideApi().getSpecialistCurrentStatusAsync(request = request),
                {
                    // Only a "Success" reply updates the rows; other replies are ignored until the
                    // next tick.
                    if (it.message == "Success") {
                        statusArrayList.clear()
                        statusArrayList.addAll(it.response)
                        checkSpecialistId()

                    }
                }, {
                }, doOnStart = {
                },
                doOnEnd = {
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares every row with every status entry, so the cost is rows times statuses for each
     * poll; for example, 5 doctors and 5 statuses give 25 comparisons.
     */
    private fun checkSpecialistId() {
        for (i in 0 until modelArrayList.size) {
            for (j in 0 until statusArrayList.size) {
                // currentStatus 1 shows the row as online, 0 as offline, and any other value or a
                // missing entry leaves the row as it was.
                if (modelArrayList[i].id == statusArrayList[j].specialistId && statusArrayList[j].currentStatus==1) {
                    // The row is taken from arrayList_view by the same index i, so it must have
                    // been built by addFamilyView for that position.
                    arrayList_view.get(i)!!.findViewById<TextView>(R.id.tvFamilyInstant)!!.text = getString(
                        R.string.str_online)
                    arrayList_view.get(i)!!.findViewById<TextView>(R.id.tvFamilyInstant)!!
                        .setTextColor(resources.getColor(R.color.white))
                    arrayList_view.get(i)!!.findViewById<RelativeLayout>(R.id.rlFamilyInstant)!!
                        .setBackgroundColor(resources.getColor(R.color.text_header))
                    arrayList_view.get(i)!!.findViewById<TextView>(R.id.tvFamilyInstant)!!.blink()
                    loge(this, "1111111111111111", modelArrayList[i].id.toString())
                } else if (modelArrayList[i].id == statusArrayList[j].specialistId && statusArrayList[j].currentStatus==0) {
                    arrayList_view.get(i)!!.findViewById<TextView>(R.id.tvFamilyInstant)!!.text = getString(
                        R.string.str_offline)
                    arrayList_view.get(i)!!.findViewById<TextView>(R.id.tvFamilyInstant)!!
                        .setTextColor(resources.getColor(R.color.grey))
                    arrayList_view.get(i)?.findViewById<RelativeLayout>(R.id.rlFamilyInstant)!!.background =
                        getDrawable(R.drawable.bg_button)
                    arrayList_view.get(i)!!.findViewById<TextView>(R.id.tvFamilyInstant)!!.blink(false)
                    loge(this, "0000000000000000", modelArrayList[i].id.toString())
                }
            }
        }
    }

    // Polls the specialists' status every 2 seconds and restarts itself when it runs out
    private fun setTimer() {
        // Total 60 000 ms with a 2 000 ms interval gives about 30 polls per cycle; each tick sends
        // a new request without waiting for the one before it.
        statusTimer = object : CountDownTimer(60000, 2000) {
            override fun onTick(millisUntilFinished: Long) {
               getSpecialistCurrentStatusList()
            }

            // Restarting here makes polling run until cancel is called in callFamilySpecialist or
            // onDestroy.
            override fun onFinish() {
                this.start()
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // statusTimer is assigned only after the first successful specialist load. If the screen
        // closes before that, reading statusTimer would throw UninitializedPropertyAccessException.
        if (::statusTimer.isInitialized) {
            statusTimer.cancel()
        }
    }

    /**
     * Rows are added in list order at position i, so the view index, map key and list index all
     * line up.
     */
    private fun addFamilyView(item: ArrayList<Specialist>) {
        for (i in 0 until item.size) {

            // With a null parent the row root's own layout attributes are not applied, and addView
            // gives it the container's default parameters.
            inflatedLayout = layoutInflater.inflate(R.layout.row_family_doctor, null)
            // View ids start at 100, so the third doctor's row gets id 102.
            inflatedLayout.id = i + 100
            findViewById<LinearLayout>(R.id.rvFamilyDoc).addView(this.inflatedLayout, i)
            arrayList_view.put(i, inflatedLayout)
            this.doctorId = item[i].id.toString()
            Glide.with(inflatedLayout.context)
                .load(item[i].imageName)
                .apply(RequestOptions().placeholder(R.drawable.no_profile))
                .into(inflatedLayout.findViewById<View>(R.id.ivFamilyDocImage) as ImageView)
            (inflatedLayout.findViewById<View>(R.id.tvFDTitle) as TextView).text =
                item[i].firstName + " " + item[i].lastName + " " + item[i].qualification
            (inflatedLayout.findViewById<View>(R.id.tvFamilyPractice) as TextView).text =
                "Practice Base: " + item[i].city
            (inflatedLayout.findViewById<View>(R.id.tvFamilyExp) as TextView).text =
                "Special Experience: " + item[i].speciality


            // The listener captures i and item, so each button acts for its own doctor even after
            // later rows are built.
            arrayList_view.get(i)?.findViewById<MaterialCardView>(R.id.cvFamilyInstant)!!.setOnClickListener {

                // The label text set by checkSpecialistId decides the tap: only a row whose label
                // equals str_online sends a request, and offline or not yet polled rows ignore
                // taps.
                if ((arrayList_view.get(i)!!.findViewById<View>(R.id.tvFamilyInstant) as TextView).text.toString() == getString(R.string.str_online)) {

                    specialistCurrentStatus(item[i].id.toString())
                }


            }

        }
    }

    /**
     * Sends a one-off status check for a single doctor, and the reply handler gets the same id so
     * it can act for that doctor.
     */
    private fun specialistCurrentStatus(familyDoctorId:String) {
        try {

            // The id travels as text and is turned back into an Int here; text that is not a
            // number throws and is caught below.
            val request: SpecialistCurrentStatusRequest =  SpecialistCurrentStatusRequest(familyDoctorId.toInt())

            Network.request(
                this@FamilyDoctorActivity,
                ApiProvider.provideApi().specialistCurrentStatusAsync(request = request),
                FamilyDoctorStatusHandler(this, familyDoctorId),
                FamilyDoctorStatusErrorHandler(this),
                doOnStart = NoOpFamilyDoctorStatusStart,
                doOnEnd = NoOpFamilyDoctorStatusEnd
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public so that handler classes holding this activity can start the booking.
     */
    fun callInstantAppointment(familyDoctorId: String) {
        try {
            val request = InstantAppointment().apply {
                // The stored uniquekey goes with the request. On a "Uniquekey does not match."
                // reply, the reply handler sends the user to the default activity.
                uniquekey = loadPreferences(this@FamilyDoctorActivity, "uniquekey")
                specialistId = familyDoctorId
            }
            // The error handler also gets the doctor id, so it can refer to that doctor after a
            // failure.
            Network.request(
                this@FamilyDoctorActivity,
                ApiProvider.provideApi().instantAppointmentAsync(request = request),
                CallInstantAppointmentResponseHandler(this),
                CallInstantAppointmentErrorHandler(this, familyDoctorId), doOnStart = {
                    showProgress()
                },
                doOnEnd = {
                    hideProgress(this@FamilyDoctorActivity)
                }
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Runs before any view sees the touch, so a tap anywhere can close the soft keyboard.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // The focused view may be null; the extension receives it as nullable, and v is only
            // forced non-null after it approves hiding.
            if (v.isShouldHideKeyboard(ev)) {
                try {
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        v!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(ev)
    }
}
