package com.galrizo.ui.liveMeeting.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.view.View
import android.view.Window
import com.galrizo.R
import com.galrizo.utils.toast
import com.galrizo.utils.validEmail
import kotlinx.android.synthetic.main.dialog_patient_guest.*
import java.util.Calendar

/**
 * Builds a fresh guest-invite dialog on every click. Date and time picks are written into the
 * fragment's shared cal.
 */
class GuestDialogListener(private val fragment : HomeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {

        val dialog = Dialog(fragment.activity!!, R.style.Widget_Easy_AlertDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_patient_guest)

        dialog.edtDate.setOnClickListener{
            val dial = DatePickerDialog(fragment.activity!!, DatePickerDialog.OnDateSetListener
            { view, year, monthOfYear, dayOfMonth ->
                fragment.cal.set(Calendar.YEAR, year)
                fragment.cal.set(Calendar.MONTH, monthOfYear)
                fragment.cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // The earliest selectable date follows cal, which now holds the date just picked.
                view.minDate = fragment.cal.timeInMillis - 1000

                // The time picker opens only after a date is set, so cal can hold a new date while
                // the field still shows the old text.
                TimePickerDialog(fragment.activity!!, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                    fragment.cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    fragment.cal.set(Calendar.MINUTE, minute)
                    // monthOfYear is zero-based, so month 2 shows as 03. The text is 24-hour even
                    // though the picker is not.
                    dialog.edtDate.setText(String.format("%02d-%02d-%d %02d:%02d",
                            dayOfMonth, monthOfYear + 1, year, hourOfDay, minute))
                }, fragment.cal.get(Calendar.HOUR_OF_DAY), fragment.cal.get(Calendar.MINUTE), false).show()
            }, fragment.cal.get(Calendar.YEAR), fragment.cal.get(Calendar.MONTH),
                    fragment.cal.get(Calendar.DAY_OF_MONTH))
            // One second below cal's current instant keeps that instant itself selectable.
            dial.datePicker.minDate = fragment.cal.timeInMillis - 1000
            dial.show()
        }

        // Both send buttons require a valid email, even for SMS. They differ only in the final
        // argument.
        dialog.btnSendSms.setOnClickListener {

            if (dialog.edtEmail.text.toString() == "") {
                fragment.activity!!.toast("Please enter email.")
            } else if (!dialog.edtEmail.validEmail(dialog.edtEmail.text.toString())) {
                fragment.activity!!.toast("Please enter valid email.")
            } else {
                // Field values are read after dismiss; the dialog's views still hold their text.
                dialog.dismiss()
                fragment.callInvitaionLinkSMS(fragment.appointmentId, dialog.edtCountryCode.text.toString(),
                        dialog.edtEmail.text.toString(), dialog.edtMobile.text.toString(), dialog.edtDate.text.toString(), "2")
            }
        }
        dialog.btnSendEmail.setOnClickListener {
            if (dialog.edtEmail.text.toString() == "") {
                fragment.activity!!.toast("Please enter email.")
            } else if (!dialog.edtEmail.validEmail(dialog.edtEmail.text.toString())) {
                fragment.activity!!.toast("Please enter valid email.")
            } else {
                dialog.dismiss()
                fragment.callInvitaionLinkSMS(fragment.appointmentId, dialog.edtCountryCode.text.toString(),
                        dialog.edtEmail.text.toString(), dialog.edtMobile.text.toString(), dialog.edtDate.text.toString(), "1")
            }
        }
        dialog.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

}
