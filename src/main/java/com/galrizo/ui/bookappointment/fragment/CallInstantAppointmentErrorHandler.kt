/*
 * Turns a failed instant-appointment call into an error dialog on the fragment's patient activity.
 * The progress indicator is hidden first. The throwable's type then picks the message. Every
 * dialog's OK button calls callInstantAppointment again with the same doctor id, so each failure
 * offers a retry.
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
 * Implements (Throwable) -> Unit so it can be passed as an error callback. doctorId is held so
 * that each retry books the same doctor.
 */
class CallInstantAppointmentErrorHandler(
    private val fragment: BookAppointmentFragment,
    private val doctorId: String
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // Progress is hidden before any dialog appears. patientActivity must be non-null, and this
        // call sits outside the try block, so a null activity throws out of the callback.
        hideProgress(fragment.patientActivity!!)
        try {
            when {
                // A timeout gets str_timeout, while an unknown host and a refused connection both
                // show the same str_connection message.
                it is SocketTimeoutException ->
                    fragment.patientActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_timeout))
                        positiveButton(fragment.getString(R.string.str_ok)) { _ ->
                            fragment.callInstantAppointment(doctorId)
                        }
                    }

                it is UnknownHostException ->
                    fragment.patientActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_connection))
                        positiveButton(fragment.getString(R.string.str_ok)) { _ ->
                            fragment.callInstantAppointment(doctorId)
                        }
                    }

                it is ConnectException ->
                    fragment.patientActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_connection))
                        positiveButton(fragment.getString(R.string.str_ok)) { _ ->
                            fragment.callInstantAppointment(doctorId)
                        }
                    }

                else ->
                    fragment.patientActivity!!.showDialog {
                        // Every other throwable falls through to the generic str_fail message,
                        // still with a retry on OK.
                        setMessage(fragment.resources.getString(R.string.str_fail))
                        positiveButton(fragment.getString(R.string.str_ok)) { _ ->
                            fragment.callInstantAppointment(doctorId)
                        }
                    }
            }
        } catch (e: Exception) {
            // Failures while building or showing the dialog are only printed, so they do not
            // propagate out of this callback.
            e.printStackTrace()
        }
    }
}
