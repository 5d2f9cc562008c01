package com.galrizo.ui.bookappointment.fragment

import com.galrizo.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class TokenErrorHandler(private val fragment: BookAppointmentFragment) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {

        // This runs before the try, so a null activity throws here and is not caught.
        fragment.activity!!.hideProgress()
        try {
            // Each failure type picks a message, and every OK button retries getToken.
            if (it is SocketTimeoutException) {
                fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_timeout))
                    positiveButton(fragment.getString(R.string.str_ok)) { fragment.getToken() }
                }
            } else if (it is UnknownHostException) {
                fragment.activity!!.showDialog {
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
