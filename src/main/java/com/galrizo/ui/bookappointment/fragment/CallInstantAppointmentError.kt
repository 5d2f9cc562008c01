/*
 * Handles a failed instant-appointment request for MyAppointmentFragment by hiding the progress
 * indicator and showing a dialog whose message depends on the exception type. Timeouts get the
 * timeout text, unknown-host and connection failures share the connection text, and any other
 * Throwable gets the generic failure text. Every dialog's OK button calls callInstantAppointment
 * again with the same doctorId and id, so accepting the dialog retries the request.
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
 * doctorId and id are kept only so the retry can repeat the original call unchanged.
 */
class CallInstantAppointmentError(private val fragment: MyAppointmentFragment, private val doctorId: String,private val id : String) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Runs before the try, so the progress indicator is hidden whichever branch follows.
        fragment.dashboardActivity!!.hideProgress()
        try {

            if (error is SocketTimeoutException) {
                fragment.dashboardActivity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_timeout))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callInstantAppointment(doctorId,id)

                    }
                }
            } else if (error is UnknownHostException) {
                fragment.dashboardActivity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callInstantAppointment(doctorId,id)
                    }
                }
            } else if (error is ConnectException) {
                fragment.dashboardActivity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callInstantAppointment(doctorId,id)
                    }
                }
            } else {
                fragment.dashboardActivity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_fail))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callInstantAppointment(doctorId,id)
                    }
                }
            }
        } catch (e: Exception) {
            // Failures while building the dialog, such as a null dashboardActivity, are only logged.
            e.printStackTrace()

        }
    }


}
