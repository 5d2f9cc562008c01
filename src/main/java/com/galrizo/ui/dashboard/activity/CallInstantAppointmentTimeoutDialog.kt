/*
 * Fills an AlertDialog.Builder with the timeout message and an OK button that repeats
 * callInstantAppointment with the handler's doctorId. Apart from the message string, it matches
 * the connection dialog.
 */
package com.galrizo.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

class CallInstantAppointmentTimeoutDialog(
    private val handler: CallInstantAppointmentErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_timeout))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.callInstantAppointment(handler.doctorId)
        }
    }
}
