/*
 * Shows the signed-in patient's appointments in a list and runs actions on a chosen appointment.
 * onViewCreated binds a RecyclerView to modelArrayList and fetches the list; row clicks are routed
 * by a type string to a popup menu, an instant-appointment request, or the meeting screen. Popup
 * choices go through PopUpOptionsListener, which opens the upload screen or the pre-consultation
 * form, or builds a guest-invitation dialog or a message dialog whose buttons call back into the
 * fragment's request methods. Each request carries the stored "uniquekey" preference and goes
 * through Network.request with a result handler, a failure dialog that retries the same call, and
 * progress show/hide lambdas. Everything reaches the host through dashboardActivity, so onAttach
 * must run before any of it.
 */
package com.galrizo.ui.bookappointment.fragment

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.R
import com.galrizo.base.BaseData
import com.galrizo.base.BaseResponseModel
import com.galrizo.base.RecyclerAdapter
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.activity.PreConsultationFormActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.bookappointment.model.request.InvitationRequest
import com.galrizo.ui.bookappointment.model.request.MyAppointmentRequest
import com.galrizo.ui.bookappointment.model.response.myappointment.Appointment
import com.galrizo.ui.liveMeeting.activity.MainActivity
import com.galrizo.ui.liveMeeting.model.sendMessage.SendMessageRequest
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.galrizo.utils.validEmail
import com.galrizo.utils.visibilityGone
import com.galrizo.utils.showFailureDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import unnamed.ApiProvider
import unnamed.Network

/**
 * The constructor's layout id is inflated by Fragment itself, so onViewCreated only looks views up
 * in it and never inflates.
 */
class MyAppointmentFragment : Fragment(R.layout.fragment_my_appointment) {

    lateinit var rootView: View
    /**
     * Assigned only in onAttach; every read uses !!, so reading it before attachment throws a
     * NullPointerException.
     */
    var dashboardActivity: PatientDashboardActivity? = null
    /**
     * Handed to the RecyclerAdapter in onViewCreated. callMyAppointment refills this same instance
     * instead of assigning a new list, so the field should not be reassigned.
     */
    var modelArrayList = ArrayList<Appointment>()
    /** Holds the last date and time picked in the guest dialog, so the next pick starts there. */
    var cal: Calendar = Calendar.getInstance()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the host is a PatientDashboardActivity, so
        // this fragment can only live in that activity.
        dashboardActivity = context as PatientDashboardActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept so the network callback in callMyAppointment can reach the list and tvNoData later;
        // being lateinit, it must be set before that callback runs.
        rootView = view
        rootView.findViewById<ImageView>(R.id.ivTitle).setOnClickListener { dashboardActivity!!.closeDrawer() }
        rootView.findViewById<RecyclerView>(R.id.rvMyAppointment).apply {
            layoutManager = LinearLayoutManager(dashboardActivity!!, RecyclerView.VERTICAL, false)
            // The adapter reports each click with a type string; the cast below throws if it ever
            // passes a BaseData that is not an Appointment, and type strings other than the three
            // handled are ignored.
            adapter = RecyclerAdapter(dashboardActivity!!, modelArrayList, object : RecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, data: BaseData, type: String) {
                    val appointment = data as Appointment
                    when (type) {
                        "popUp" -> PopupMenu(dashboardActivity!!, view).apply {
                            menuInflater.inflate(R.menu.menu_my_appointment, menu)
                            setOnMenuItemClickListener(PopUpOptionsListener(this@MyAppointmentFragment, appointment))
                        }.show()
                        "instant" -> callInstantAppointment(appointment.specialistId.toString(), appointment.id.toString())
                        "goToMeeting" -> startActivity(
                            Intent(dashboardActivity!!, MainActivity::class.java).putExtra("appointmentId", appointment.id.toString())
                        )
                    }
                }
            })
        }
        // Runs on every view creation, so coming back to this fragment always fetches the list
        // again.
        callMyAppointment()
    }

    /**
     * Builds the request from the stored key and the device time zone, then handles the reply by
     * its message text. The failure lambda shows a dialog whose retry calls this method again with
     * no limit.
     */
    fun callMyAppointment() {
        val request = MyAppointmentRequest()
        request.uniquekey = dashboardActivity!!.loadPreferences("uniquekey")
        // displayName is the long standard-time name in the default locale, such as "Central
        // European Standard Time", not a zone ID like "Europe/Paris", and it stays the standard
        // name during daylight saving time.
        request.timeZone = TimeZone.getDefault().displayName
        Network.request(dashboardActivity!!, ApiProvider.provideApi().getAppointmentAsync(request = request), {
            dashboardActivity!!.hideProgress()
            // The message texts are compared exactly and case-sensitively, so any other wording
            // falls to the last branch.
            if (it.message == "Success") {
                // The list is refilled, as the fragment outlives its view on the back stack.
                modelArrayList.clear()
                modelArrayList.addAll(it.response.appointments)
                // adapter!! relies on onViewCreated having set the adapter on this same
                // RecyclerView before the reply arrives.
                rootView.findViewById<RecyclerView>(R.id.rvMyAppointment).adapter!!.notifyDataSetChanged()
                rootView.findViewById<TextView>(R.id.tvNoData).visibilityGone(modelArrayList.isEmpty())
            } else if (it.message == "Uniquekey does not match.") {
                requireActivity().setDefultActivity()
            } else {
                // Passes true, the same value an empty list passes in the success branch.
                rootView.findViewById<TextView>(R.id.tvNoData).visibilityGone(true)
            }
        }, { dashboardActivity!!.showFailureDialog(it) { callMyAppointment() } },
            { dashboardActivity!!.showProgress() }, { dashboardActivity!!.hideProgress() })
    }

    /** Joins doctorId's waiting room for the appointment id. */
    fun callInstantAppointment(doctorId: String, id: String) {
        // Success and error handling are left to CallInstantAppointmentResponse and
        // CallInstantAppointmentError, which get the fragment and the ids they need. Only the
        // progress lambdas are written here.
        val request = InstantAppointment()
        request.uniquekey = dashboardActivity!!.loadPreferences("uniquekey")
        request.specialistId = doctorId
        request.appointmentId = id
        Network.request(
            dashboardActivity!!, ApiProvider.provideApi().instantAppointmentAsync(request = request),
            CallInstantAppointmentResponse(this, doctorId), CallInstantAppointmentError(this, doctorId, id),
            { dashboardActivity!!.showProgress() }, { dashboardActivity!!.hideProgress() })
    }

    /** type is "2" for an SMS and "1" for an e-mail invitation. */
    fun callInvitaionLinkSMS(appointmentId: String, countryCode: String, email: String, mobile: String, date: String, type: String) {
        // countryCode goes into extentionNo. The dialogs pass every field, empty ones included. On
        // failure the retry resends the same six arguments, so the dialog does not have to be
        // filled in again.
        val request = InvitationRequest()
        request.uniquekey = dashboardActivity!!.loadPreferences("uniquekey")
        request.appointmentId = appointmentId
        request.extentionNo = countryCode
        request.invitationType = type
        request.mobileNo = mobile
        request.date = date
        request.emailid = email
        Network.request(
            dashboardActivity!!, ApiProvider.provideApi().sendInvitationLinkAsync(request = request),
            CallInvitaionLinkSmsResponse(this),
            { dashboardActivity!!.showFailureDialog(it) { callInvitaionLinkSMS(appointmentId, countryCode, email, mobile, date, type) } },
            { dashboardActivity!!.showProgress() }, { dashboardActivity!!.hideProgress() })
    }

    /**
     * Sends free text to the specialist of the chosen appointment. The reply goes to a new
     * SendMessageCallback, and a failure offers a retry with the same message.
     */
    fun sendMessage(message: String, specialistId: String) {
        val request = SendMessageRequest()
        request.uniquekey = dashboardActivity!!.loadPreferences("uniquekey")
        request.specialistId = specialistId
        request.message = message
        Network.request(
            dashboardActivity!!, ApiProvider.provideApi().sendTextMessageAsync(request = request),
            { SendMessageCallback(this)(it!!) }, { dashboardActivity!!.showFailureDialog(it) { sendMessage(message, specialistId) } },
            { dashboardActivity!!.showProgress() }, { dashboardActivity!!.hideProgress() })
    }


    /**
     * Handles the four items of menu_my_appointment for one appointment. It returns true when it
     * handles an item and false otherwise, so unknown items are left to the menu.
     */
    private class PopUpOptionsListener(
            private val fragment: MyAppointmentFragment,
            private val data: Appointment
    ) : PopupMenu.OnMenuItemClickListener {

        override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.itemId) {
                // The upload screen gets only the appointment id as a string and opens inside the
                // host activity.
                R.id.menu_upload -> {
                    fragment.dashboardActivity!!.loadFragment(
                            UploadFragment.newInstance(data.id.toString())
                    )
                    return true
                }

                R.id.menu_pre_consulation -> {

                    val intent =
                            Intent(fragment.dashboardActivity!!, PreConsultationFormActivity::class.java)
                    intent.putExtra("appointmentId", data.id.toString())
                    // The "from" extra with the value "myappointment" goes along with the id so
                    // the form screen can tell where it was opened from.
                    intent.putExtra("from", "myappointment")
                    fragment.dashboardActivity!!.startActivity(intent)
                    return true
                }

                // A new dialog is built on each tap, so its fields start empty every time. The
                // only state kept between taps is fragment.cal.
                R.id.menu_patient_guest -> {

                    val dialog = Dialog(fragment.dashboardActivity!!, R.style.Widget_Easy_AlertDialog)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setCancelable(true)
                    dialog.setContentView(R.layout.dialog_patient_guest)

                    val edtDate = dialog.findViewById<TextInputEditText>(R.id.edtDate)

                    // Tapping the date field opens a date picker and then a time picker; only the
                    // time step writes text into the field.
                    edtDate.setOnClickListener(
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    val dateSetListener = object : DatePickerDialog.OnDateSetListener {
                                        override fun onDateSet(
                                                view: DatePicker,
                                                year: Int,
                                                monthOfYear: Int,
                                                dayOfMonth: Int
                                        ) {
                                            // monthOfYear is zero-based like Calendar.MONTH, so it
                                            // is stored unchanged; a picked 2 means March and
                                            // prints as 03 through MM.
                                            fragment.cal.set(Calendar.YEAR, year)
                                            fragment.cal.set(Calendar.MONTH, monthOfYear)
                                            fragment.cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                                            view.minDate = fragment.cal.getTimeInMillis() - 1000


                                            val timeSetListener = object : TimePickerDialog.OnTimeSetListener {
                                                override fun onTimeSet(picker: TimePicker?, hours: Int, minute: Int) {
                                                    // Sets the date again together with the time;
                                                    // seconds and milliseconds keep whatever cal already
                                                    // held, but the pattern below does not print them.
                                                    fragment.cal.set(year, monthOfYear, dayOfMonth, hours, minute)

                                                    // "HH" is the 24-hour field, so 14:05 stays apart
                                                    // from 02:05 at night. Latin digits, for the server.
                                                    val myFormat = "dd/MM/yyyy HH:mm"
                                                    val dateFormat = SimpleDateFormat(myFormat, Locale.US)
                                                    val dateString = dateFormat.format(fragment.cal.time)

                                                    dialog.findViewById<TextInputEditText>(R.id.edtDate).setText(
                                                            dateString
                                                    )

                                                }

                                            }

                                            // The time picker opens on cal's hour and minute. Its
                                            // false argument asks for an AM/PM clock, while the
                                            // text written back uses the 24-hour field.
                                            val time = TimePickerDialog(
                                                    fragment.dashboardActivity!!,
                                                    timeSetListener,
                                                    fragment.cal.get(Calendar.HOUR_OF_DAY),
                                                    fragment.cal.get(Calendar.MINUTE),
                                                    false
                                            )
                                            time.show()
                                        }
                                    }

                                    // The date picker opens on cal's year, month and day, so a
                                    // second pick starts from the first one.
                                    val datePickerDialog = DatePickerDialog(
                                            fragment.dashboardActivity!!, dateSetListener, fragment.cal.get(Calendar.YEAR),
                                            fragment.cal.get(Calendar.MONTH),
                                            fragment.cal.get(Calendar.DAY_OF_MONTH)
                                    )
                                    // The picker opens on the last pick in fragment.cal, but any
                                    // day from today on stays open.
                                    datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
                                    datePickerDialog.show()
                                }
                            }
                    )

                    // The SMS path requires only a country code and a mobile number; the email and
                    // date are sent as typed, even when empty.
                    dialog.findViewById<MaterialButton>(R.id.btnSendSms)
                            .setOnClickListener(
                                    object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            val edtCountryCode =
                                                    dialog.findViewById<TextInputEditText>(R.id.edtCountryCode)
                                            val edtEmail =
                                                    dialog.findViewById<TextInputEditText>(R.id.edtEmail)
                                            val edtMobile =
                                                    dialog.findViewById<TextInputEditText>(R.id.edtMobile)
                                            val edtDate =
                                                    dialog.findViewById<TextInputEditText>(R.id.edtDate)

                                            // Only an exactly empty string is rejected; a value of
                                            // spaces passes this check.
                                            if (edtCountryCode.text.toString().equals("")) {
                                                fragment.dashboardActivity!!.toast("Please enter country code.")
                                            } else if (edtMobile.text.toString().equals("")) {
                                                fragment.dashboardActivity!!.toast("Please enter mobile number.")
                                            } else {
                                                // The dialog is closed before the request, so a
                                                // failed send is retried through the failure dialog
                                                // and not from this form.
                                                dialog.dismiss()
                                                fragment.callInvitaionLinkSMS(
                                                        data.id.toString(),
                                                        edtCountryCode.text.toString(),
                                                        edtEmail.text.toString(),
                                                        edtMobile.text.toString(),
                                                        edtDate.text.toString(),
                                                        "2"
                                                )
                                            }
                                        }
                                    }
                            )

                    // The email path requires an email that passes validEmail and a picked date;
                    // the country code and mobile are sent as typed, even when empty.
                    dialog.findViewById<MaterialButton>(R.id.btnSendEmail)
                            .setOnClickListener(
                                    object : View.OnClickListener {
                                        override fun onClick(v: View?) {

                                            val edtEmail =
                                                    dialog.findViewById<TextInputEditText>(R.id.edtEmail)
                                            val edtCountryCode =
                                                    dialog.findViewById<TextInputEditText>(R.id.edtCountryCode)
                                            val edtMobile =
                                                    dialog.findViewById<TextInputEditText>(R.id.edtMobile)
                                            val edtDate =
                                                    dialog.findViewById<TextInputEditText>(R.id.edtDate)

                                            // Checks run in order and stop at the first failure,
                                            // showing one toast and leaving the dialog open with
                                            // its input.
                                            if (edtEmail.text.toString().equals("")) {
                                                fragment.dashboardActivity!!.toast("Please enter email.")
                                            } else if (!edtEmail.validEmail(edtEmail.text.toString())) {
                                                fragment.dashboardActivity!!.toast("Please enter valid email.")
                                            } else if (edtDate.text.toString().equals("")) {
                                                fragment.dashboardActivity!!.toast("Please enter date.")
                                            } else {
                                                dialog.dismiss()
                                                // Same request method as the SMS button; only the
                                                // last argument differs.
                                                fragment.callInvitaionLinkSMS(
                                                        data.id.toString(),
                                                        edtCountryCode.text.toString(),
                                                        edtEmail.text.toString(),
                                                        edtMobile.text.toString(),
                                                        edtDate.text.toString(),
                                                        "1"
                                                )
                                            }
                                        }
                                    }
                            )

                    // Cancel only closes the dialog; nothing entered is kept, since the next menu
                    // tap builds a new dialog.
                    dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
                            .setOnClickListener(
                                    object : View.OnClickListener {
                                        override fun onClick(v: View?) = dialog.dismiss()
                                    }
                            )
                    dialog.show()
                    return true
                }

                // Builds a one-field message dialog. The message goes to the appointment's
                // specialist, not to the appointment.
                R.id.menu_message -> {
                    val dialog = Dialog(fragment.dashboardActivity!!, R.style.Widget_Easy_AlertDialog)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setCancelable(true)
                    dialog.setContentView(R.layout.dialog_send_message)
                    dialog.findViewById<MaterialButton>(R.id.btnSend)
                            .setOnClickListener(
                                    object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            val edtMessage =
                                                    dialog.findViewById<TextInputEditText>(R.id.edtMessage)
                                            // An exactly empty message is refused with a toast and
                                            // the dialog stays open.
                                            if (edtMessage.text.toString().equals("")) {
                                                fragment.dashboardActivity!!.toast("Please enter message.")
                                            } else {
                                                dialog.dismiss()
                                                // The message text and specialistId go to
                                                // sendMessage, which handles the reply and any
                                                // retry.
                                                fragment.sendMessage(
                                                        edtMessage.text.toString(),
                                                        data.specialistId.toString()
                                                )
                                            }
                                        }
                                    }
                            )

                    // Uses the shared listener class, which does the same thing as the inline
                    // cancel listener in the guest dialog.
                    dialog.findViewById<AppCompatTextView>(R.id.tvSendCancel)
                            .setOnClickListener(DismissOnClickListener(dialog))
                    dialog.show()
                    return true
                }
                else -> return false
            }
        }
    }

    /**
     * A reusable listener that only dismisses the dialog it was built with.
     */
    private class DismissOnClickListener(
            private val dialog: Dialog
    ) : View.OnClickListener {
        override fun onClick(v: View) = dialog.dismiss()
    }

    /**
     * Implements the function type so it can be called like a lambda. sendMessage creates a new
     * one for each reply, holding only the fragment.
     */
    private class SendMessageCallback(
            private val fragment: MyAppointmentFragment
    ) : (BaseResponseModel) -> Unit {

        /**
         * It hides progress first, then branches on the exact message text the same way
         * callMyAppointment does.
         */
        override fun invoke(resposne: BaseResponseModel) {
            fragment.dashboardActivity!!.hideProgress()
            if (resposne.message.equals("Success")) {
                // On success the server's response text itself is shown as the toast, so the
                // wording comes from the server.
                fragment.dashboardActivity!!.toast(resposne.response)
            } else if (resposne.message == "Uniquekey does not match.") {
                fragment.requireActivity().setDefultActivity()
            } else {
                // Any other message shows the response text in a dialog with an OK button whose
                // action is empty.
                fragment.dashboardActivity!!.showDialog {
                    setMessage(resposne.response)
                    positiveButton(
                            fragment.getString(R.string.str_ok), {}
                    )
                }
            }
        }
    }
}
