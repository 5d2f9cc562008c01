/*
 * Shows an error dialog on the password screen when sign-up fails, and works as a
 * Throwable-to-Unit function, so it can be passed as an error callback. It hides progress first
 * and picks the message by exception type. Each dialog gets one OK button wired to the same
 * dismiss listener.
 */
package com.galrizo.ui.loginSignup.activity

import com.galrizo.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class CallSignUpErrorHandler(private val activity: PasswordActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        activity.hideProgress()
        try {
            if (it is SocketTimeoutException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_timeout))
                    positiveButton(activity.getString(R.string.str_ok), SignUpErrorDismissListener)
                }
            } else if (it is UnknownHostException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok), SignUpErrorDismissListener)
                }
            } else if (it is ConnectException) {
                // An unknown host and a refused connection share the connection message, while a
                // timeout gets its own.
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok), SignUpErrorDismissListener)
                }
            } else {
                // Every other throwable gets the generic failure message.
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_fail))
                    positiveButton(activity.getString(R.string.str_ok), SignUpErrorDismissListener)
                }
            }
        } catch (e: Exception) {
            // Errors while showing the dialog are only logged, so this callback never rethrows.
            e.printStackTrace()
        }
    }
}
