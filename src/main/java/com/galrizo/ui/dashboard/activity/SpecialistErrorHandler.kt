package com.galrizo.ui.dashboard.activity

import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Maps a failed request's exception to a dialog: timeout, unknown host, refused connection, or a
 * generic failure for anything else.
 */
class SpecialistErrorHandler(
    val activity: MedicalGroupDetailActivity
) :
    (Throwable) -> Unit {
    override fun invoke(pThrowable: Throwable) {
        // An Exception thrown while showing the dialog is caught and only logged, so it does not
        // propagate from this callback.
        try {
            if (pThrowable is SocketTimeoutException) {
                activity.showDialog(
                    dialog = TimeoutDialog(
                        handler = this
                    )
                )
            } else if (pThrowable is UnknownHostException) {
                activity.showDialog(
                    dialog = ConnectionDialog(
                        handler = this
                    )
                )
            } else if (pThrowable is ConnectException) {
                activity.showDialog(
                    dialog = ConnectExceptionDialog(
                        handler = this
                    )
                )
            } else {
                activity.showDialog(
                    dialog = FailDialog(
                        handler = this
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
