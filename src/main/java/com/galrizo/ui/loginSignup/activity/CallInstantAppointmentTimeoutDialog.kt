/*
 * Fills an AlertDialog.Builder for an InstantAppointmentErrorHandler, using that handler's
 * activity both for strings and for the retry.
 */
package com.galrizo.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

/**
 * Timeout dialog for InstantAppointmentErrorHandler. OK retries callInstantAppointment() on the handler's
 * activity.
 */
class CallInstantAppointmentTimeoutDialog(private val handler: InstantAppointmentErrorHandler) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        // The timeout text is what sets this dialog apart from the connect and unknown-host ones,
        // which share str_connection.
        builder.setMessage(handler.activity.resources.getString(R.string.str_timeout))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.callInstantAppointment()
        }
    }
}
