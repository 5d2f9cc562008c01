package com.galrizo.ui.bookappointment.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galrizo.R
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctorResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog

/**
 * Handles the doctor list response for the booking screen. Only the message "Success" counts as a
 * result; a key mismatch resets the login, and any other message is shown to the user in a dialog.
 */
class CallGetDoctorsSuccess(private val fragment: BookAppointmenBtFragment) : (SpecialistDoctorResponse) -> Unit {
  override fun invoke(modelCategory: SpecialistDoctorResponse) {
    hideProgress(fragment.patientActivity!!)
    if (modelCategory.message == "Success") {

      if (modelCategory.response.specialist.isNotEmpty()) {
        fragment.rootView.findViewById<LinearLayout>(R.id.rvMyAppointment)
          .visibility = View.VISIBLE
        fragment.rootView.findViewById<TextView>(R.id.tvNoData)
          .visibility = View.GONE
        // Items replace those of an earlier load, so each doctor gets one row.
        fragment.modelArrayList.clear()
        fragment.modelArrayList.addAll(modelCategory.response.specialist!!)
        // Every entry in the list gets the fragment's current token.
        for (i in 0 until fragment.modelArrayList.size) {
          fragment.modelArrayList[i].token = fragment.token
        }
        fragment.addBookAppointmentView(fragment.modelArrayList)
      } else {
        // An empty specialist list hides the list and shows the no-data text.
        fragment.rootView.findViewById<LinearLayout>(R.id.rvMyAppointment)
          .visibility = View.GONE
        fragment.rootView.findViewById<TextView>(R.id.tvNoData)
          .visibility = View.VISIBLE
      }

    } else if (modelCategory.message == "Uniquekey does not match.") {
      fragment.requireActivity().setDefultActivity()
    } else {
      fragment.patientActivity!!.showDialog {
        setMessage(modelCategory.message)
        positiveButton(fragment.getString(R.string.str_ok)) {
        }
      }
    }
  }
}
