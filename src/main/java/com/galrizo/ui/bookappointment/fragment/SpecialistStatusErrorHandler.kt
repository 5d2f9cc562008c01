/*
 * Shows a dialog on the fragment's activity for a Throwable, and the dialog's OK button calls
 * getSpecialistCurrentStatusList again. The type of the exception picks the message: str_timeout,
 * str_connection or str_fail. Anything thrown while the dialog is built is caught and printed.
 * This includes the NullPointerException from activity!! when the fragment has no activity.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.R
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Implementing (Throwable) -> Unit lets an instance be passed wherever an error callback lambda is
 * expected.
 */
class SpecialistStatusErrorHandler(private val fragment: BookAppointmentFragment) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        try {
            if (it is SocketTimeoutException) {
                fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_timeout))
                    positiveButton(fragment.getString(R.string.str_ok)) { fragment.getSpecialistCurrentStatusList() }
                }
            } else if (it is UnknownHostException) {
                // An unresolved host and a refused connection both get the same str_connection
                // message as ConnectException below.
                fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) { fragment.getSpecialistCurrentStatusList() }
                }
            } else if (it is ConnectException) {
                fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) { fragment.getSpecialistCurrentStatusList() }
                }
            } else {
                // Every other Throwable gets the generic str_fail message but keeps the same retry
                // action.
                fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_fail))
                    positiveButton(fragment.getString(R.string.str_ok)) { fragment.getSpecialistCurrentStatusList() }
                }
            }
        } catch (e: Exception) {
            // Errors are only logged here, so no dialog appears and no retry happens.
            e.printStackTrace()
        }
    }
}
