package com.galrizo.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

/**
 * Connect-exception dialog. It shows the same str_connection text, and OK retries callInstantAppointment().
 */
class CallInstantAppointmentConnectExceptionDialog(private val handler: InstantAppointmentErrorHandler) : (AlertDialog.Builder) -> Unit {
    override fun invoke(it: AlertDialog.Builder) {
        it.setMessage(handler.activity.resources.getString(R.string.str_connection))
        it.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.callInstantAppointment()
        }
    }
}
