/*
 * Lets the user pick a From and To date, loads the free appointment slots in that range for the
 * specialist named in the launching intent, and books a chosen slot. Both date fields go through
 * setDatePicker and updateDateInView, which share the cal field. The search card passes the field
 * texts to callFreeSlot, which refills itemList with date-header rows and refreshes the adapter. A
 * book tap reaches callBookAppointment through the adapter's listener; a successful booking either
 * closes the screen or opens the pre-consultation form.
 */
package com.galrizo.ui.bookappointment.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.R
import com.galrizo.ui.bookappointment.adapter.FreeSlotAdapter
import com.galrizo.ui.bookappointment.model.request.CreateAppointment
import com.galrizo.ui.bookappointment.model.request.FreeSlotRequest
import com.galrizo.ui.bookappointment.model.response.freeslot.FreeSlot
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import unnamed.ApiProvider
import unnamed.Network

class FreeSlotListActivity : AppCompatActivity() {

    /**
     * Handed to the adapter in setAdapter and afterwards only cleared and refilled in place, never
     * reassigned, so notifyDataSetChanged is enough to show new results.
     */
    var itemList: ArrayList<FreeSlot> = ArrayList()
    /**
     * Shared by both pickers: the From date picked last is the start and minimum of the To picker,
     * which leaves it unchanged.
     */
    var cal = Calendar.getInstance()
    /**
     * Null until setAdapter runs in onCreate; callFreeSlot dereferences it with !!, which relies
     * on searches only being possible after onCreate has finished.
     */
    var adapter: FreeSlotAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_slot_list)
        setListener()
        // setAdapter must have run before any search result arrives; results can only follow a
        // search-card click, which happens after onCreate.
        setAdapter()
    }

    private fun setListener() {

        findViewById<ImageView>(R.id.ivFamilyDocBack).setOnClickListener {
            finish()
        }

        findViewById<TextInputEditText>(R.id.edtFromDate).setOnClickListener {
            // A new From pick starts from today, so the From picker's minimum is the current
            // moment and past days cannot be chosen.
            cal = Calendar.getInstance()
            // A To date chosen against an older From date is cleared, so the fields can never show
            // a To earlier than the new From.
            if (findViewById<TextInputEditText>(R.id.edtToDate).text.toString() != "") {
                findViewById<TextInputEditText>(R.id.edtToDate).setText("")
            }
            setDatePicker("from")
        }

        findViewById<TextInputEditText>(R.id.edtToDate).setOnClickListener {
            setDatePicker("to")
        }

        // Both fields must be non-empty before a request is sent; an empty From is reported first,
        // even when To is also empty.
        findViewById<MaterialCardView>(R.id.cvSearch).setOnClickListener {
            try {
                if (findViewById<TextInputEditText>(R.id.edtFromDate).text.toString() == "") {
                    this.toast("Please select from date.")
                } else if (findViewById<TextInputEditText>(R.id.edtToDate).text.toString() == "") {
                    this.toast("Please select to date.")
                } else {
                    callFreeSlot()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setDatePicker(type: String) {
        val listener =
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                val from = cal.clone() as Calendar
                // Only the calendar fields are replaced; the time of day stays as it was, so a
                // From picked today keeps the current clock time.
                cal.set(Calendar.YEAR, year); cal.set(
                Calendar.MONTH,
                month
            ); cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                view.minDate = cal.timeInMillis - 1000
                // Formats cal while it still holds the picked date, which is why the restore for
                // "to" happens after this call.
                updateDateInView(type)
                if (type == "to") cal = from
            }
        DatePickerDialog(
            this, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // The minimum sits one second before cal so cal's own day stays selectable. For From
            // this is now, so today is the first allowed day; for To, cal holds the From date, so
            // To cannot precede From.
            datePicker.minDate = cal.timeInMillis - 1000
        }.show()
    }

    private fun updateDateInView(type: String) {
        // Day and month are zero-padded: day 5 with month index 2 gives 05/03/ followed by the
        // four-digit year.
        val myFormat = "dd/MM/yyyy" // mention the format you need
        // Locale.US keeps the digits and separators fixed whatever the device language, since
        // callFreeSlot sends this text to the server unchanged.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        if (type == "to") {
            findViewById<TextInputEditText>(R.id.edtToDate).setText(sdf.format(cal.time))
        } else {
            findViewById<TextInputEditText>(R.id.edtFromDate).setText(sdf.format(cal.time))
        }
    }

    private fun setAdapter() {
        adapter = FreeSlotAdapter(this,
            itemList,
            object : FreeSlotAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, freeSlot: FreeSlot, actionName: String) {
                    // Only the "book" action is handled; any other actionName from the adapter is
                    // ignored.
                    when (actionName) {
                        "book" -> {
                            callBookAppointment(freeSlot)
                        }
                    }
                }
            })

        findViewById<RecyclerView>(R.id.rvFreeSlot).adapter = adapter
    }

    private fun callBookAppointment(freeSlot: FreeSlot) {
        try {
            val bookNewRequest = CreateAppointment()
            // The slot is identified to the server only by its id, sent as a string.
            bookNewRequest.freeSlots = freeSlot.freeSlotsId.toString()
            // The stored key is sent with the booking; a server reply of "Uniquekey does not
            // match." is handled separately below.
            bookNewRequest.uniquekey = loadPreferences("uniquekey")

            Network.request(
                activity = this,
                networkCall = ApiProvider.provideApi().createAppointmentAsync(request = bookNewRequest),
                success = {
                    this.hideProgress()
                    if (it.message == "Success") {
                        this.toast("Thank you for booking your appointment.")
                        // Screens that launch this one with from="waiting" get control back by
                        // finishing; every other launch moves forward to the form.
                        if (intent.hasExtra("from") && intent.getStringExtra("from") == "waiting") {
                            finish()
                        } else {
                            // This local intent shadows the activity's intent for the rest of the
                            // branch, so the check above reads the launching intent and the lines
                            // below use the new one.
                            val intent = Intent(this, PreConsultationFormActivity::class.java)
                            // The appointment id from the booking reply is passed on as a string
                            // for the form to use.
                            intent.putExtra(
                                "appointmentId",
                                it.response.appointmentID.toString()
                            )
                            startActivity(intent)
                        }
                    } else if (it.message == "Uniquekey does not match.") {
                        setDefultActivity(this)
                    } else {
                        this.showDialog {
                            // Any other server message is shown as is; the OK button only closes
                            // the dialog.
                            setMessage(it.message)
                            positiveButton(getString(R.string.str_ok)) {

                            }
                        }
                    }
                },
                failure = { exception ->
                    this.hideProgress()
                    try {
                        when (exception) {
                            is SocketTimeoutException -> {
                                this.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFreeSlot()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                this.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFreeSlot()
                                    }
                                }
                            }
                            is ConnectException -> {
                                this.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFreeSlot()
                                    }
                                }
                            }
                            else -> {
                                this.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFreeSlot()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                doOnStart = {
                    this.showProgress()
                },
                doOnEnd = {
                    this.hideProgress()
                })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun callFreeSlot() {
        try {
            val freeSlotParam = FreeSlotRequest()
            freeSlotParam.specialistId = intent.getStringExtra("specialistID")
            // Sends the default zone's long name in its standard, non-daylight form, such as the
            // name of the zone rather than an offset.
            freeSlotParam.timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.LONG)
            // The server receives each field's text plus a midnight time, for example "05/03/yyyy
            // 0:00" for the day picked above.
            freeSlotParam.end = "${findViewById<TextInputEditText>(R.id.edtToDate).text} 0:00"
            freeSlotParam.start = "${findViewById<TextInputEditText>(R.id.edtFromDate).text} 0:00"

            Network.request(
                activity = this,
                networkCall = ApiProvider.provideApi().freeSlotsAsync(request = freeSlotParam),
                success = {
                    this.hideProgress()
                    if (it.message == "Success") {
                        // A Success reply with no slots falls to the else branch and shows the
                        // no-data text instead of an empty list.
                        if (it.response.freeSlots.isNotEmpty()) {
                            findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.rvFreeSlot).visibility = View.VISIBLE
                            // Slots grouped by date, each group preceded by a header row; a new
                            // search replaces the slots of the last one
                            itemList.clear()
                            // groupBy keeps dates in the order they first appear, so slots A(d1),
                            // B(d2), C(d1) become header d1, A, C, header d2, B. Each header is a
                            // FreeSlot whose fourth field is "header" and whose last field carries
                            // the date.
                            itemList.addAll(
                                it.response.freeSlots.groupBy { it.date }
                                    .flatMap { entry ->
                                        listOf(
                                            FreeSlot("", 0, "", "header", entry.key)
                                        ) + entry.value
                                    }
                            )

                            adapter!!.notifyDataSetChanged()

                        } else {
                            findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rvFreeSlot).visibility = View.GONE
                        }
                    } else if (it.message == "Uniquekey does not match.") {
                        setDefultActivity(this)
                    } else if (it.response.freeSlots.isEmpty()) {
                        findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvFreeSlot).visibility = View.GONE
                    }
                },
                failure = { exception ->
                    this.hideProgress()
                    try {
                        // Every failure kind gets a dialog whose OK button repeats the search with
                        // whatever dates the fields hold at that moment.
                        when (exception) {
                            is SocketTimeoutException -> {
                                this.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFreeSlot()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                this.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFreeSlot()
                                    }
                                }
                            }
                            is ConnectException -> {
                                this.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFreeSlot()
                                    }
                                }
                            }
                            else -> {
                                this.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFreeSlot()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                doOnStart = {
                    this.showProgress()
                },
                doOnEnd = {
                    this.hideProgress()
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the start of a touch is checked, so the keyboard is hidden at most once per
        // gesture.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // The focused view may be null here; the extension is called on the nullable value and
            // decides from the view and the touch whether the keyboard should go.
            if (v.isShouldHideKeyboard(ev)) {
                try {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        v!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch meant for
        // the view underneath.
        return super.dispatchTouchEvent(ev)
    }
}
