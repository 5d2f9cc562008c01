/*
 * Handles the server reply to an instant-appointment request made from MyAppointmentFragment. The
 * body is parsed into a JSONObject and the Message field is checked first: Success registers the
 * patient as waiting for doctorId and shows a toast, while a unique-key mismatch sends the app to
 * its default activity. Only when neither matches is the Response text compared, and any reply
 * that matches nothing is shown as a waiting-room-full dialog.
 */
package com.galrizo.ui.bookappointment.fragment

import android.content.Intent

import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

import okhttp3.ResponseBody

import org.json.JSONObject

class CallInstantAppointmentResponse(private val fragment: MyAppointmentFragment, private val doctorId: String) :
    (ResponseBody) -> Unit {
    override fun invoke(jsonresponse: ResponseBody) {
        fragment.dashboardActivity!!.hideProgress()
        val jsonObject: JSONObject = jsonresponse.returnJsonObject()

        // org.json getString throws JSONException when the key is absent, so a reply without
        // Message, or without Response on the later checks, fails here instead of reaching a
        // branch.
        if (jsonObject.getString("Message")=="Success") {
            // The Response string is passed to doctorAvailable together with the doctor id given
            // to the constructor.
            fragment.dashboardActivity!!.doctorAvailable(doctorId,jsonObject.getString("Response"))
            fragment.dashboardActivity!!.toast("You're added to " + "waiting room.")
        }
         else if (jsonObject.getString("Message") == "Uniquekey does not match.") {
            fragment.requireActivity().setDefultActivity()
        } else if (jsonObject.getString("Response") == "You are already in waiting room.") {
            fragment.dashboardActivity!!.toast("You are already in waiting room.")
        }
         else if (jsonObject.getString("Response") == "You are already in waiting room.") {
            fragment.requireActivity().showDialog {

                setMessage(jsonObject.getString("Response"))

                positiveButton(fragment.getString(R.string.str_ok)) {
                    fragment.startActivity(Intent(fragment.requireContext(), PatientDashboardActivity::class.java).also {
                        it.putExtra("from", "instant")

                    })
                    fragment.requireActivity().finish()
                }
            }
        }

        else {

            fragment.dashboardActivity!!.showDialog {
                setCancelable(true)
                setMessage("The waiting room is full, please try " + "again after 15 minutes.")

                positiveButton(fragment.getString(R.string.str_ok)) {

                }
            }

        }
    }

}
