/*
 * Turns a failed token request's Throwable into an error dialog on the fragment's hosting
 * activity, picked by exception type. Both handlers serve as (Throwable) -> Unit callbacks. Each
 * first hides the progress indicator and then shows one dialog. TokenErrorHandler hands the dialog
 * body to a GetToken*Dialog built from the fragment, while SessionTokenErrorHandler sets the
 * message and an OK button itself.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class TokenErrorHandler(private val fragment: BookAppointmenBtFragment) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {

        // This call sits before the try, so the catch below does not cover it.
        fragment.patientActivity!!.hideProgress()

        try {
            // The three network exceptions are unrelated classes, so the branch order does not
            // change which dialog an error gets; any other Throwable falls to GetTokenFailDialog.
            when (error) {
                is SocketTimeoutException -> {
                    fragment.patientActivity!!.showDialog { GetTokenTimeoutDialog(fragment)(this) }
                }

                is UnknownHostException -> {
                    fragment.patientActivity!!.showDialog { GetTokenHostDialog(fragment)(this) }
                }

                is ConnectException -> {
                    fragment.patientActivity!!.showDialog { GetTokenConnectDialog(fragment)(this) }
                }

                else -> {
                    fragment.patientActivity!!.showDialog { GetTokenFailDialog(fragment)(this) }
                }
            }
        } catch (e: Exception) {
            // Failures while showing a dialog, including a null patientActivity, are only printed, not
            // rethrown.
            e.printStackTrace()
        }
    }
}

/**
 * The session-token error callback of BookAppointmentFragment.getToken.
 */
class SessionTokenErrorHandler(private val fragment: BookAppointmentFragment) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {

        fragment.activity!!.hideProgress()
        try {
            if (it is SocketTimeoutException) {
                fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_timeout))
                    // Pressing OK calls getToken() again, so every dialog in this handler also
                    // works as a retry prompt.
                    positiveButton(fragment.getString(R.string.str_ok)) { fragment.getToken() }
                }
            } else if (it is UnknownHostException) {
                fragment.activity!!.showDialog {
                    // UnknownHostException and ConnectException show the same str_connection
                    // message; only timeouts and other failures get their own text.
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) { fragment.getToken() }
                }
            } else if (it is ConnectException) {
                fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) { fragment.getToken() }
                }
            } else {
                fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_fail))
                    positiveButton(fragment.getString(R.string.str_ok)) { fragment.getToken() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
