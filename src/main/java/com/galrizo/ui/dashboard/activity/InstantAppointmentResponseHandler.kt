/*
 * Routes the server's JSON reply to an instant-appointment request to either navigation or a
 * dialog. On success it clears the task and opens the patient dashboard with from set to instant.
 * A key mismatch hands off to setDefultActivity. The two waiting-room replies show a message and
 * then open the dashboard. Any other reply shows its Response text and stays on this screen.
 */
package com.galrizo.ui.dashboard.activity

import android.content.Intent
import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import okhttp3.ResponseBody

internal class InstantAppointmentResponseHandler(private val activity: MedicalInstitutionsDetailActivity) : (ResponseBody) -> Unit {
    override fun invoke(it: ResponseBody) {
        hideProgress(activity)
        val dataObject = returnJsonObject(it)
        // Message is checked before Response, so the Response branches run only when Message is
        // neither of the two known values.
        if (dataObject.getString("Message") == "Success") {
            val intent = Intent(activity, PatientDashboardActivity::class.java)
            intent.putExtra("from", "instant")
            // CLEAR_TASK together with NEW_TASK drops the whole back stack, so Back from the
            // dashboard cannot return here. The waiting-room branches below start the dashboard
            // without these flags.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            activity.finish()
        } else if (dataObject.getString("Message") == "Uniquekey does not match.") {
            setDefultActivity(activity)
        } else if (dataObject.getString("Response").equals("Waiting room is full.")){
            activity.showDialog {
                setMessage("The doctors is busy in a Teleconsultation, please connect with other doctors online.")
                positiveButton(activity.getString(R.string.str_ok)) {
                    val intent = Intent(activity, PatientDashboardActivity::class.java)
                    intent.putExtra("from", "instant")
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        } else if (dataObject.getString("Response").equals("You are already in waiting room.")){
            activity.showDialog {
                // This echoes the server's own Response text rather than a fixed message.
                setMessage(dataObject.getString("Response"))
                positiveButton(activity.getString(R.string.str_ok)) {
                    val intent = Intent(activity, PatientDashboardActivity::class.java)
                    intent.putExtra("from", "instant")
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        }
        else{
            activity.showDialog {
                setMessage(
                    dataObject.getString(
                        "Response"
                    )
                )
                // The OK action does nothing else, so the user stays on this screen and can pick
                // again.
                positiveButton(activity.getString(R.string.str_ok)) {
                }
            }
        }
    }
}
