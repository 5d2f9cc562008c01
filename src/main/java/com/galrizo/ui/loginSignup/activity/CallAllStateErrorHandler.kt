/*
 * Turns a failed all-state request into a dialog on a PasswordActivity. The progress indicator is
 * hidden first, then the dialog is chosen by the exception's class. Timeouts and unknown hosts get
 * separate dialog classes built with this handler, while the other cases build the dialog inline
 * and let OK call callAllState() again. Any exception raised while showing a dialog is printed,
 * not rethrown.
 */
package com.galrizo.ui.loginSignup.activity

import com.galrizo.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class CallAllStateErrorHandler(val activity: PasswordActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // This runs outside the try, so the indicator is cleared even when building the dialog
        // fails.
        hideProgress(activity)
        try {
            when (it) {
                is SocketTimeoutException -> {
                    showDialog(activity, CallAllStateTimeoutDialog(this))
                }
                is UnknownHostException -> {
                    showDialog(activity, CallAllStateConnectionDialog(this))
                }
                is ConnectException -> {
                    showDialog(activity) {
                        setMessage(
                            activity.resources.getString(R.string.str_connection)
                        )
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callAllState()
                        }
                    }
                }
                else -> {
                    // Any other throwable, including ones that have nothing to do with the
                    // network, gets the generic str_fail text.
                    showDialog(activity) {
                        setMessage(activity.resources.getString(R.string.str_fail))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callAllState()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
