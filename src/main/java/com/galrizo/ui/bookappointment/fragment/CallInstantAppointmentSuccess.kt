/*
 * Handles the instant appointment reply: parsed as JSON, a "Success" message signals the doctor
 * over the open session and restarts the app on the dashboard, while any other message shows its
 * Response text.
 */
package com.galrizo.ui.bookappointment.fragment

import android.content.Intent
import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import okhttp3.ResponseBody

class CallInstantAppointmentSuccess(private val fragment: BookAppointmenBtFragment,
                        private val doctorId : String) : (ResponseBody) -> Unit {
  override fun invoke(responseBody: ResponseBody) {

    hideProgress(fragment.patientActivity!!)

    val jsonObject = responseBody.returnJsonObject()

    if (jsonObject.getString("Message") == "Success") {
      // Signal data joins doctorId, "Specialist" and the Response value with tildes; it is sent
      // before disconnect, while the session is still connected.
      if (fragment.opentok.s != null) {
        fragment.opentok.s!!.sendSignal(
          "DoctorSignalWaiting", doctorId +
            "~Specialist~" + jsonObject.getString("Response")
        )
        fragment.opentok.s!!.disconnect()
        fragment.opentok.initialized = false
      }
      val intent = Intent(fragment.patientActivity!!, PatientDashboardActivity::class.java)
      intent.putExtra("from", "instant")
      // These flags clear the existing task, so the dashboard starts a fresh one and Back cannot
      // return here.
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
      fragment.startActivity(intent)
      fragment.patientActivity!!.finish()
    } else {
      fragment.patientActivity!!.showDialog {
        setMessage(jsonObject.getString("Response"))
        positiveButton(fragment.getString(R.string.str_ok)) {
        }
      }
    }
  }
}
