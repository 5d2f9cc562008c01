/*
 * Fills an AlertDialog.Builder with the connection-failure message and an OK button that retries
 * callInstantAppointment. The retry reuses the activity and doctorId held by the given error
 * handler.
 */
package com.galrizo.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

class CallInstantAppointmentConnectionDialog(
    private val handler: CallInstantAppointmentErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_connection))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.callInstantAppointment(handler.doctorId)
        }
    }
}
