/*
 * Handles the body of an instant-appointment call for a PasswordActivity. After hiding progress,
 * it parses the body and compares fixed texts in order, returning at the first match. Success
 * opens PatientDashboardActivity with from=instant and finishes the screen. A key mismatch goes to
 * setDefultActivity. Two waiting-room texts show a dialog whose OK makes that same dashboard move.
 * Anything else shows the server text with a button that only dismisses.
 */
package com.galrizo.ui.loginSignup.activity

import android.content.Intent
import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import okhttp3.ResponseBody

class CallInstantAppointmentResponseHandler(private val activity: PasswordActivity) : (ResponseBody) -> Unit {
    override fun invoke(it: ResponseBody) {
        hideProgress(activity)
        val returnData = returnJsonObject(it)
        // "Message" is checked before "Response", so a successful body never reaches the
        // waiting-room checks.
        if (returnData.getString("Message") == "Success") {
            val intent = Intent(activity, PatientDashboardActivity::class.java)
            intent.putExtra("from", "instant")
            activity.startActivity(intent)
            activity.finish()
            return
        }
        if (returnData.getString("Message") == "Uniquekey does not match.") {
            setDefultActivity(activity)
            return
        }
        // For this case a fixed sentence replaces the server text, while the next case shows the
        // server's own "Response" string.
        if (returnData.getString("Response") == "Waiting room is full.") {
            showDialog(activity) {
                setMessage(
                    "The doctors is busy in a Teleconsultation, please connect with other doctors online."
                )
                positiveButton(activity.getString(R.string.str_ok)) {
                    val intent = Intent(activity, PatientDashboardActivity::class.java)
                    intent.putExtra("from", "instant")
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
            return
        }
        if (returnData.getString("Response") == "You are already in waiting room.") {
            showDialog(activity) {
                setMessage(returnData.getString("Response"))
                positiveButton(activity.getString(R.string.str_ok)) {
                    val intent = Intent(activity, PatientDashboardActivity::class.java)
                    intent.putExtra("from", "instant")
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
            return
        }
        // This is the fallback for every unmatched reply, and the user stays on this screen.
        showDialog(activity) {
            setMessage(returnData.getString("Response"))
            // The button only dismisses the dialog.
            positiveButton(activity.getString(R.string.str_ok)) {

            }
        }
    }
}
