/*
 * Error callback for the family-specialist request on FamilyDoctorActivity. It maps a timeout to
 * the timeout message, an unknown host or refused connection to the connection message, and
 * anything else to the generic failure message. Every dialog's OK button calls
 * callFamilySpecialist again. Exceptions thrown while showing the dialog are printed and not
 * rethrown.
 */
package com.galrizo.ui.dashboard.activity

import com.galrizo.R
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SpecialistStatusErrorHandler(
    private val activity: FamilyDoctorActivity
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // The try covers only dialog creation and display; the retry inside each button runs
        // later, when the user taps it, outside this try.
        try {
            when (throwable) {
                is SocketTimeoutException ->
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_timeout))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callFamilySpecialist()
                        }
                    }
                is UnknownHostException ->
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callFamilySpecialist()
                        }
                    }
                is ConnectException ->
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callFamilySpecialist()
                        }
                    }
                else ->
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_fail))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callFamilySpecialist()
                        }
                    }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
