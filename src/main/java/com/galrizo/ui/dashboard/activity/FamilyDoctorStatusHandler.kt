/*
 * Handles the status reply for one specialist by comparing its message to exact strings. On
 * "Success" it books an instant appointment for id, or first sends the user to SignUpActivity with
 * that id. A "Uniquekey does not match." reply calls setDefultActivity, and any other message is
 * shown in a dialog whose OK calls callFamilySpecialist.
 */
package com.galrizo.ui.dashboard.activity

import android.content.Intent
import com.galrizo.R
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.CheckStatusResponse
import com.galrizo.ui.loginSignup.activity.SignUpActivity
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog

class FamilyDoctorStatusHandler(private val activity: FamilyDoctorActivity, private val id: String) : (CheckStatusResponse) -> Unit {
    override fun invoke(it: CheckStatusResponse) {
        // The match is exact and case-sensitive, so any other wording falls through to the dialog
        // branch.
        if (it.message == "Success") {
            // When the stored uniquekey reads as an empty string, SignUpActivity is opened with
            // the extras "from" and "specialistID" instead of booking directly.
            if (activity.loadPreferences("uniquekey") == "") {
                val intent = Intent(activity, SignUpActivity::class.java)
                intent.putExtra("from", "instantAppointment")
                intent.putExtra("specialistID", id)
                activity.startActivity(intent)
            } else {
                activity.callInstantAppointment(id)
            }
        } else if (it.message == "Uniquekey does not match.") {
            activity.setDefultActivity()
        } else {
            activity.showDialog {
                setMessage(it.message)
                positiveButton(activity.getString(R.string.str_ok)) {
                    activity.callFamilySpecialist()
                }
            }
        }
    }
}
