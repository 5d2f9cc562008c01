/*
 * Turns a failed family doctor status request into a dialog on FamilyDoctorActivity, with the
 * message picked by the exception's type. Each branch builds the same dialog with one OK button
 * that calls callFamilySpecialist on the activity. Only the message text changes between branches.
 */
package com.galrizo.ui.dashboard.activity

import com.galrizo.R
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Implements the function type (Throwable) -> Unit, so an instance can be passed wherever an error
 * callback lambda is expected.
 */
class FamilyDoctorStatusErrorHandler(private val activity: FamilyDoctorActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        try {
            // The is checks run in order: a timeout gets str_timeout, and UnknownHostException and
            // ConnectException below both get str_connection.
            if (it is SocketTimeoutException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_timeout))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callFamilySpecialist()
                    }
                }
            } else if (it is UnknownHostException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callFamilySpecialist()
                    }
                }
            } else if (it is ConnectException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callFamilySpecialist()
                    }
                }
            } else {
                // Any other Throwable lands here with the generic str_fail text.
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_fail))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callFamilySpecialist()
                    }
                }
            }
        } catch (e: Exception) {
            // An exception thrown while building or showing the dialog is only printed, so this
            // callback does not rethrow to its caller.
            e.printStackTrace()
        }
    }
}
