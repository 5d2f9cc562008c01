/*
 * Turns a failed instant-appointment request into a dialog whose OK button retries the same
 * request. An instance is a function from Throwable to Unit, so it can be passed wherever an error
 * callback is expected. It keeps the activity and doctor id so that the retry can call back into
 * the activity with the same doctor.
 */
package com.galrizo.ui.dashboard.activity

import com.galrizo.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class InstantAppointmentErrorHandler(
    private val activity: MedicalInstitutionsDetailActivity,
    private val doctorId: String
) : (Throwable) -> Unit {
    /**
     * Progress is hidden before any dialog is shown. Every branch, including the fallback, retries
     * through callInstantAppointment with the stored doctorId.
     */
    override fun invoke(it: Throwable) {
        hideProgress(activity)
        try {
            if (it is SocketTimeoutException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_timeout))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callInstantAppointment(doctorId)
                    }
                }
            } else if (it is UnknownHostException) {
                // An unknown host and a refused connection share the connection message, and only
                // a timeout gets its own text.
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callInstantAppointment(doctorId)
                    }
                }
            } else if (it is ConnectException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callInstantAppointment(doctorId)
                    }
                }
            } else {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_fail))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callInstantAppointment(doctorId)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception raised while building or showing the dialog is printed and otherwise
            // dropped, so this callback does not rethrow.
            e.printStackTrace()
        }
    }
}
