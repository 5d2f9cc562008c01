/*
 * Turns a failed login request into a dialog. Progress is hidden first, then the exception type
 * picks the builder for showDialog, and any unrecognised error gets LoginFailDialog.
 */
package com.galrizo.ui.loginSignup.activity

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class LoginErrorHandler(private val activity: PasswordActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        activity.hideProgress()
        try {
            if (it is SocketTimeoutException) {
                activity.showDialog(builder = LoginTimeoutDialog(activity))
            } else if (it is UnknownHostException) {
                // Unknown-host and refused-connection failures show identical text, because
                // LoginHostDialog and LoginConnectDialog both read str_connection.
                activity.showDialog(builder = LoginHostDialog(activity))
            } else if (it is ConnectException) {
                activity.showDialog(builder = LoginConnectDialog(activity))
            } else {
                activity.showDialog(builder = LoginFailDialog(activity))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
