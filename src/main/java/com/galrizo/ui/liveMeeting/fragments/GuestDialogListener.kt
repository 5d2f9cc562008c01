/*
 * Builds and shows the guest invitation dialog each time the bound view is clicked. The date field
 * gets its own DateClickListener, given this listener and the dialog. The two send buttons
 * validate their fields, then dismiss the dialog and ask HomeFragment to send the invitation for
 * its appointmentId.
 */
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

class GuestDialogListener(private val fragment : HomeFragment) : View.OnClickListener {
    /**
     * Exposes the wrapped fragment through a getter, so code holding this listener reaches the
     * same HomeFragment.
     */
    val outer get() = fragment

    override fun onClick(v: View?) {

        // A new dialog is built on every click, so fields start empty each time and earlier
        // entries are not kept.
        val dialog = Dialog(fragment.activity!!, R.style.Widget_Easy_AlertDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_patient_guest)

        dialog.edtDate.setOnClickListener(DateClickListener(this, dialog))

        // SMS needs country code and mobile, e-mail a valid address. Both then send the same call,
        // differing only in the final argument.
        dialog.btnSendSms.setOnClickListener {

            // Checks run in order and stop at the first failure: with both country code and mobile
            // empty, only the country code message appears.
            if (dialog.edtCountryCode.text.toString() == "") {
                fragment.activity!!.toast("Please enter country code.")
            } else if (dialog.edtMobile.text.toString() == "") {
                fragment.activity!!.toast("Please enter mobile number.")
            } else {
                dialog.dismiss()
                // All four fields are passed whatever their state, so an SMS send also carries the
                // email text, which may be empty.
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
        // Cancel only closes the dialog; setCancelable(true) also lets the back key close it
        // without sending anything.
        dialog.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

}
