/*
 * Turns a failed request into a dialog: each handler checks the throwable's type, picks a message
 * and shows it on its activity through showDialog. SpecialistErrorHandler delegates to small
 * builder classes and passes itself in so they can reach its activity, while
 * MedicalSpecialDetailErrorHandler builds the same messages inline. Both wrap the display in
 * try/catch, so a failure while showing a dialog is printed rather than propagated.
 */
package com.galrizo.ui.dashboard.activity

import com.galrizo.R
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SpecialistErrorHandler(
    val activity: MedicalGroupDetailActivity
) :
    (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        try {
            // The three network types are unrelated subclasses, so branch order does not change
            // which one matches; a plain SocketException, for example, matches none and lands in
            // FailDialog.
            if (throwable is SocketTimeoutException) {
                activity.showDialog(
                    builder = MedicalSpecialDetailTimeoutDialog(
                        activity = activity
                    )
                )
            } else if (throwable is UnknownHostException) {
                activity.showDialog(
                    builder = ConnectionDialog(
                        handler = this
                    )
                )
            } else if (throwable is ConnectException) {
                activity.showDialog(
                    builder = ConnectExceptionDialog(
                        handler = this
                    )
                )
            } else {
                activity.showDialog(
                    builder = FailDialog(
                        handler = this
                    )
                )
            }
        } catch (e: Exception) {
            // Only Exception is caught here; an Error raised while showing a dialog still
            // propagates.
            e.printStackTrace()
        }
    }
}

internal class MedicalSpecialDetailErrorHandler(val activity: MedicalInstitutionsDetailActivity) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        try {
            // UnknownHostException and ConnectException both show str_connection; any other
            // throwable gets str_fail.
            when (error) {
                is SocketTimeoutException -> {
                    activity.showDialog(builder = MedicalInstitutionsSpecialDetailTimeoutDialog(this))
                }

                is UnknownHostException -> {
                    // The empty click lambda gives the OK button no action of its own.
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {

                        }
                    }
                }

                is ConnectException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {

                        }
                    }
                }

                else -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_fail))
                        positiveButton(activity.getString(R.string.str_ok)) {

                        }
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
