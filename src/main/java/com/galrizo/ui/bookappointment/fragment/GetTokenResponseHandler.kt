/*
 * Handles a token response: it hides progress, then either stores the token and loads doctors, or
 * shows the server's message with a retry.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.R
import com.galrizo.base.BaseResponseModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

class GetTokenResponseHandler(
    private val fragment: BookAppointmenBtFragment
) : (BaseResponseModel) -> Unit {

    override fun invoke(it: BaseResponseModel) {
        hideProgress(fragment.patientActivity!!)
        // Success is an exact, case-sensitive match on the message string, and any other value is
        // treated as a failure.
        if (it.message == "Success") {
            // The response is stored as the token that the session connects with once the doctors
            // are loaded.
            fragment.token = it.response
            // Doctors are requested only after the token has been assigned.
            fragment.callGetDoctors()
        } else {
            fragment.patientActivity!!.showDialog {
                // The server's own message is shown as the dialog text, and OK calls fetchToken
                // again.
                setMessage(it.message)
                positiveButton(fragment.getString(R.string.str_ok)) { _ ->
                    fragment.fetchToken()
                }
            }
        }
    }
}
