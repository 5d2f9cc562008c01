/*
 * Reacts to a failed token request on FamilyDoctorActivity by hiding the progress indicator and
 * then showing a dialog picked by the exception type. A timeout is passed to
 * GetTokenTimeoutDialog, built with this handler, through the builder parameter of showDialog.
 * Connection failures show str_connection, and everything else shows str_fail.
 */
package com.galrizo.ui.dashboard.activity

import com.galrizo.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Error callback for the token request. Every branch shows a dialog whose OK button calls
 * getToken again, so the user can keep retrying.
 */
class TokenErrorHandler(val activity: FamilyDoctorActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // This runs before the try block, so the indicator is cleared even if building the dialog
        // throws.
        activity.hideProgress()
        try {
            if (it is SocketTimeoutException) {
                // Unlike the other branches, this one takes the dialog content from a separate
                // builder object that is given this handler.
                activity.showDialog(builder = GetTokenTimeoutDialog(this))
            } else if (it is UnknownHostException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.getToken()
                    }
                }
            } else if (it is ConnectException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.getToken()
                    }
                }
            } else {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_fail))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.getToken()
                    }
                }
            }
        } catch (e: Exception) {
            // Dialog failures are only printed here, so the handler does not throw back to the
            // code that reported the error.
            e.printStackTrace()
        }
    }
}
