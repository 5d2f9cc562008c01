/*
 * Turns a failure from the family-specialist request into a dialog on FamilyDoctorActivity, after
 * first hiding the progress indicator. The exception type picks the message: a timeout text for
 * SocketTimeoutException, a connection text for UnknownHostException or ConnectException, and a
 * generic failure text for anything else. In every branch the OK button calls callFamilySpecialist
 * again, so closing the dialog retries the request.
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
 * Implements (Throwable) -> Unit, so an instance can be passed directly wherever an error callback
 * of that shape is expected.
 */
class CallFamilySpecialistErrorHandler(private val activity: FamilyDoctorActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Progress is hidden before the branch and outside the try, so it is cleared even if
        // building the dialog throws.
        activity.hideProgress()
        try {
            when (it) {
                is SocketTimeoutException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_timeout))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callFamilySpecialist()
                        }
                    }
                }
                is UnknownHostException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callFamilySpecialist()
                        }
                    }
                }
                is ConnectException -> {
                    // Same message as the UnknownHostException branch: both are treated as "no
                    // connection".
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callFamilySpecialist()
                        }
                    }
                }
                else -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_fail))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callFamilySpecialist()
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Any exception raised while showing the dialog is only printed, so this handler never
            // rethrows into the caller.
            e.printStackTrace()
        }
    }

}
