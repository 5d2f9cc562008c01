/*
 * Turns a failed instant-appointment request into a dialog. The progress indicator is hidden
 * first, then the throwable's type picks one of four builders, and each builder receives this
 * handler rather than the activity.
 */
package com.galrizo.ui.loginSignup.activity

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class InstantAppointmentErrorHandler(val activity: PasswordActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        activity.hideProgress()
        // Any Exception thrown while the dialog is built or shown is printed and not rethrown.
        // hideProgress runs outside the try, so its failures still propagate.
        try {
            if (it is SocketTimeoutException) {
                activity.showDialog(builder = CallInstantAppointmentTimeoutDialog(this))
            } else if (it is UnknownHostException) {
                activity.showDialog(builder = CallInstantAppointmentUnknownHostDialog(this))
            } else if (it is ConnectException) {
                activity.showDialog(builder = CallInstantAppointmentConnectExceptionDialog(this))
            } else {
                activity.showDialog(builder = CallInstantAppointmentFailDialog(this))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
