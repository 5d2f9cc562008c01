/*
 * Reacts to a specialist status check by matching the server's message text: success leads either
 * to sign-up or to booking an instant appointment, a key mismatch resets to the default activity,
 * and any other message is shown in a dialog.
 */
package com.galrizo.ui.dashboard.activity

import android.content.Intent
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.CheckStatusResponse
import com.galrizo.ui.loginSignup.activity.SignUpActivity
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog

class SpecialistStatusHandler(
    val activity: MedicalGroupDetailActivity,
    private val id: String
) :
    (CheckStatusResponse) -> Unit {
    override fun invoke(response: CheckStatusResponse) {
        // The comparison is exact and case-sensitive, so "success" would fall through to the
        // dialog branch.
        if (response.message == "Success") {
            // Without a stored unique key the user has to sign up first
            if (loadPreferences(activity, "uniquekey") == "") {
                val intent: Intent = Intent(
                    activity,
                    SignUpActivity::class.java
                )
                // Passes the source tag and this handler's specialist id as extras on the sign-up
                // intent.
                intent.putExtra("from", "instantAppointment")
                intent.putExtra("specialistID", id)
                activity.startActivity(intent)
            } else {
                activity.callInstantAppointment(id)
            }
        } else if (response.message == "Uniquekey does not match.") {
            setDefultActivity(activity)
        } else {
            activity.showDialog(
                builder = SpecialistStatusMessageDialog(
                    handler = this,
                    response = response
                )
            )
        }
    }
}
