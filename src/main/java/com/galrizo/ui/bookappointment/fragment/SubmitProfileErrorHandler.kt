/*
 * Turns a failed profile submission into an error dialog on the fragment's activity, after hiding
 * the progress indicator. The handler is itself a function from Throwable to Unit, so it can be
 * passed wherever that callback type is expected. It picks the dialog by the exception's type, and
 * an exception thrown while the dialog is being built or shown is caught here and never reaches
 * the caller.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The fragment supplies both the host activity and the string resources for every branch.
 */
internal class SubmitProfileErrorHandler(val fragment: EditProfileFragment) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Progress is hidden before the try block for every error type, so the indicator is
        // dismissed even when no dialog appears.
        hideProgress(fragment.requireActivity())
        // The when takes the first branch that matches, and any other Throwable falls to the
        // generic failure message.
        try {
            // Unknown host and refused connection share the connection message. A timeout gets
            // SubmitProfileTimeoutDialog, which is given this handler.
            when (throwable) {
                is SocketTimeoutException ->
                    fragment.requireActivity().showDialog(
                            builder = SubmitProfileTimeoutDialog(this)
                    )

                is UnknownHostException ->
                    fragment.requireActivity().showDialog(
                            builder = {
                                setMessage(
                                        fragment.resources.getString(R.string.str_connection)
                                )
                                positiveButton(fragment.getString(R.string.str_ok)) {}
                            }
                    )

                is ConnectException ->
                    fragment.requireActivity().showDialog(
                            builder = {
                                setMessage(
                                        fragment.resources.getString(R.string.str_connection)
                                )
                                positiveButton(fragment.getString(R.string.str_ok)) {}
                            }
                    )

                else ->
                    fragment.requireActivity().showDialog(
                            builder = {
                                setMessage(
                                        fragment.resources.getString(R.string.str_fail)
                                )
                                positiveButton(fragment.getString(R.string.str_ok)) {}
                            }
                    )
            }
        } catch (e: Exception) {
            // Only Exception is caught, so the original error is not rethrown and the user may see
            // no dialog.
            e.printStackTrace()
        }
    }
}
