/*
 * Handles the server reply to an instant-appointment request, with one class for
 * FamilyDoctorActivity and a second for MedicalGroupDetailActivity that use the same branching.
 * Each hides progress, parses the body to JSON, and then tests "Message" before "Response" in a
 * fixed order. On success the user goes to PatientDashboardActivity with the extra
 * "from"="instant" and the task cleared, and a key mismatch hands off to setDefultActivity. The
 * two waiting-room replies show a dialog whose OK opens the dashboard without clearing the task,
 * and any other reply shows the server's Response text.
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

class CallInstantAppointmentResponseHandler(
    private val activity: FamilyDoctorActivity
) : (ResponseBody) -> Unit {
    override fun invoke(it: ResponseBody) {
        activity.hideProgress()
        val jsonObject = it.returnJsonObject()
        // Message is tested before Response, so a "Success" Message wins whatever Response says. A
        // reply whose Message matches neither text falls through to the Response checks.
        if (jsonObject.getString("Message")=="Success") {
            val intent = Intent(activity, PatientDashboardActivity::class.java)
            intent.putExtra("from","instant")
            // NEW_TASK combined with CLEAR_TASK discards the existing back stack, so Back from the
            // dashboard cannot return to this screen.
            intent.flags =  Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()

        } else if (jsonObject.getString("Message")=="Uniquekey does not match.") {
            activity.setDefultActivity()

        } else if (jsonObject.getString("Response")=="Waiting room is full.") {
            activity.showDialog {
                // Here a fixed text replaces the server's Response. In the next branch the server
                // text is shown as is.
                setMessage("The doctors is busy in a Teleconsultation, please connect with other doctors online.")
                positiveButton(activity.getString(R.string.str_ok)) {
                    val intent = Intent(activity, PatientDashboardActivity::class.java)
                    intent.putExtra("from","instant")
                    // Unlike the success path, no flags are set, so earlier activities stay on the
                    // back stack below the dashboard.
                    activity.startActivity(intent)
                    activity.finish()
                }
            }

        } else if (jsonObject.getString("Response") == "You are already in waiting room.") {
            activity.showDialog {
                setMessage(jsonObject.getString("Response"))
                positiveButton(activity.getString(R.string.str_ok)) {
                    val intent = Intent(activity, PatientDashboardActivity::class.java)
                    intent.putExtra("from","instant")
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        } else {
            activity.showDialog {
                setMessage(jsonObject.getString("Response"))
                // The OK button only closes the dialog, and the user stays on this screen to try
                // again.
                positiveButton(activity.getString(R.string.str_ok)) {}
            }
        }
    }
}

/**
 * Mirrors the branches of CallInstantAppointmentResponseHandler for MedicalGroupDetailActivity.
 * Any change to the messages or navigation should be made in both classes.
 */
class MedicalGroupInstantAppointmentResponseHandler(private val activity: MedicalGroupDetailActivity) : (ResponseBody) -> Unit {
    override fun invoke(responseBody: ResponseBody) {
        hideProgress(activity)
        val jsonObject = returnJsonObject(responseBody)
        if (jsonObject.getString("Message")=="Success") {
            val intent = Intent(activity, PatientDashboardActivity::class.java)
            intent.putExtra("from","instant")
            // The flags are written in the other order, but the bitwise OR gives the same value as
            // in the class above.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            activity.finish()
        }else if (jsonObject.getString("Message")=="Uniquekey does not match."){
            setDefultActivity(activity)
        }else if (jsonObject.getString("Response")=="Waiting room is full."){
            activity.showDialog {
                setMessage("The doctors is busy in a Teleconsultation, please connect with other doctors online.")
                positiveButton(activity.getString(R.string.str_ok)) {
                    val intent = Intent(activity, PatientDashboardActivity::class.java)
                    intent.putExtra("from","instant")
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        }else if (jsonObject.getString("Response")=="You are already in waiting room."){
            activity.showDialog {
                setMessage(jsonObject.getString("Response"))
                positiveButton(activity.getString(R.string.str_ok)) {
                    val intent = Intent(activity, PatientDashboardActivity::class.java)
                    intent.putExtra("from","instant")
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        }else{
            activity.showDialog {
                setMessage(jsonObject.getString("Response"))
                positiveButton(activity.getString(R.string.str_ok)) {}
            }
        }
    }
}
