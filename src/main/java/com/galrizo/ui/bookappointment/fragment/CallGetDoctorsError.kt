/*
 * Reacts to a failed doctor-list request: it hides the progress indicator, then shows a dialog
 * chosen by exception type, and each dialog's OK button calls callGetDoctors on the fragment
 * again, so dismissing it retries.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class CallGetDoctorsError(private val fragment: BookAppointmenBtFragment) : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    hideProgress(fragment.patientActivity!!)

    try {
      // Unknown host and refused connection both use the connection text; anything that is not one
      // of the three network exceptions gets the general failure text.
      if (error is SocketTimeoutException) {
        fragment.patientActivity!!.showDialog {
          setMessage(fragment.resources.getString(R.string.str_timeout))
          positiveButton(fragment.getString(R.string.str_ok)) {
            fragment.callGetDoctors()
          }
        }
      } else if (error is UnknownHostException) {
        fragment.patientActivity!!.showDialog {

          setMessage(fragment.resources.getString(R.string.str_connection))
          positiveButton(fragment.getString(R.string.str_ok)) {
            fragment.callGetDoctors()
          }
        }
      } else if (error is ConnectException) {
        fragment.patientActivity!!.showDialog {
          setMessage(fragment.resources.getString(R.string.str_connection))
          positiveButton(fragment.getString(R.string.str_ok)) {
            fragment.callGetDoctors()
          }
        }
      } else {
        fragment.patientActivity!!.showDialog {
          setMessage(fragment.resources.getString(R.string.str_fail))
          positiveButton(fragment.getString(R.string.str_ok)) {
            fragment.callGetDoctors()
          }
        }
      }
    } catch (e: Exception) {
      // Failures while building or showing a dialog are only logged; hideProgress above is outside
      // this guard.
      e.printStackTrace()
    }
  }
}
