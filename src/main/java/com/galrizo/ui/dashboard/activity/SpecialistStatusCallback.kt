/*
 * Handles the result of a specialist status check for MedicalInstitutionsDetailActivity, passed in
 * as a function value that receives the response. On success it sends the user to sign-up or books
 * an instant appointment through the activity. On failure it branches on the message text.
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

/**
 * The specialist id is kept so that either success path can pass it on.
 */
internal class SpecialistStatusCallback(private val activity: MedicalInstitutionsDetailActivity,
                                        private val id:String) :
    (CheckStatusResponse) -> Unit {
    override fun invoke(response: CheckStatusResponse) {


        // This is an exact, case-sensitive match, so any other message text takes the failure
        // branch.
        if (response.message == "Success")
        {
            // No stored unique key: the user has to sign up before booking
            if (loadPreferences(activity, "uniquekey").equals(""))
            {
                val intent = Intent(activity, SignUpActivity::class.java)
                // These extras carry the origin and the specialist id into SignUpActivity.
                intent.putExtra("from","instantAppointment")
                intent.putExtra("specialistID",id)
                activity.startActivity(intent)
            }
            else
                activity.callInstantAppointment(id)

        }
        else
        {
            // A key mismatch goes to setDefultActivity instead of a dialog. Every other failure
            // message is shown to the user unchanged.
            if (response.message.equals("Uniquekey does not match."))
            {
                setDefultActivity(activity)
            }
            else{
                activity.showDialog {
                    setMessage(response.message)
                    // The OK button's handler does nothing further.
                    positiveButton(activity.getString(R.string.str_ok)) {
                    }
                }
            }

        }
    }
}
