/*
 * Turns a failed profile request into a retry dialog on the fragment's activity. The progress
 * indicator is hidden first, and then the exception type picks the message. In every branch the OK
 * button calls getProfileData again, so the user can keep retrying until the load succeeds.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class GetProfileErrorHandler(private val fragment: EditProfileFragment) : (Throwable) -> Unit {
    override operator fun invoke(it: Throwable) {
        fragment.requireActivity().hideProgress()
        try {
            // Timeouts get their own message, while an unknown host and a refused connection below
            // share the connection message.
            if (it is SocketTimeoutException) {
                fragment.requireActivity().showDialog {
                    setMessage(fragment.resources.getString(R.string.str_timeout))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.getProfileData()
                    }
                }
            } else if (it is UnknownHostException) {
                fragment.requireActivity().showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.getProfileData()
                    }
                }
            } else if (it is ConnectException) {
                fragment.requireActivity().showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.getProfileData()
                    }
                }
            } else {
                // Any other throwable falls back to the generic failure message.
                fragment.requireActivity().showDialog {
                    setMessage(fragment.resources.getString(R.string.str_fail))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.getProfileData()
                    }
                }
            }
        } catch (e: Exception) {
            // A failure while building or showing the dialog is only logged, not passed up to
            // whoever invoked the handler.
            e.printStackTrace()
        }
    }
}
