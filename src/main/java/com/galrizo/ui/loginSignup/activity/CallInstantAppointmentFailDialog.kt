/*
 * Fills an AlertDialog.Builder for an InstantAppointmentErrorHandler, reaching resources and the
 * retry call through that handler's activity.
 */
package com.galrizo.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

/**
 * Fallback failure dialog. It shows the str_fail text, and OK calls handler.activity.callInstantAppointment().
 */
class CallInstantAppointmentFailDialog(private val handler: InstantAppointmentErrorHandler) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        // str_fail is the catch-all text, unlike the specific network messages in the sibling
        // dialogs.
        builder.setMessage(handler.activity.resources.getString(R.string.str_fail))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.callInstantAppointment()
        }
    }
}
