/*
 * Handles a parsed login response by comparing its message text exactly. "Success" saves the
 * session values and routes onward, a key mismatch calls setDefultActivity, and any other message
 * shows in a dialog. Progress is hidden before any branch runs.
 */
package com.galrizo.ui.loginSignup.activity

import android.content.Intent
import com.galrizo.ui.bookappointment.activity.FreeSlotListActivity
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.loginSignup.model.response.connectResponse.ConnectSingupResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.savePreferences
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

class LoginSuccessHandler(private val activity: PasswordActivity) : (ConnectSingupResponse) -> Unit {
    override fun invoke(it: ConnectSingupResponse) {
        activity.hideProgress()
        if (it.message == "Success") {
            activity.toast("Login Successfully.")
            // All three preferences are written before any navigation starts. The stored name
            // joins first and last name with one space, so "A" and "B" become "A B".
            activity.savePreferences("uniquekey", it.response.uniquekey)
            activity.savePreferences("patientID", it.response.patientID.toString())
            activity.savePreferences("name", it.response.firstName + " " + it.response.lastName)

            if (activity.intent.hasExtra("from") && activity.intent.getStringExtra("from").equals("bookAppointment")) {
                val intent = Intent(activity, FreeSlotListActivity::class.java)
                intent.putExtra("specialistID", activity.intent.getStringExtra("specialistID"))
                activity.startActivity(intent)
                activity.finish()
            } else if (activity.intent.hasExtra("from") && activity.intent.getStringExtra("from").equals("instantAppointment")
                    || activity.intent.getStringExtra("from").equals("BookAppointment")) {
                // && binds tighter than ||, so "BookAppointment" with a capital B matches even
                // without the hasExtra check. If the extra is absent, getStringExtra returns null,
                // and the null-safe equals treats that as no match. This branch leaves the
                // activity open.
                activity.callInstantAppointment()
            } else {
                val intent = Intent(activity, PatientDashboardActivity::class.java)
                intent.putExtra("SingUp", "SingUp")
                activity.startActivity(intent)
                activity.finish()
            }
        } else if (it.message == "Uniquekey does not match.") {
            activity.setDefultActivity()
        } else {
            activity.showDialog(builder = LoginFailureDialog(activity, it))
        }
    }
}
