/*
 * Handles the reply to the invitation-link SMS request: it hides the progress indicator, then
 * shows resp.response as a toast on Success, switches to the default activity on a unique-key
 * mismatch, and otherwise shows that same text in a dialog.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.R
import com.galrizo.base.BaseResponseModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

class CallInvitaionLinkSmsResponse(private val fragment: MyAppointmentFragment) : (BaseResponseModel) -> Unit {
    override fun invoke(resp: BaseResponseModel) {
        fragment.dashboardActivity!!.hideProgress()
        if (resp.message=="Success") {

            fragment.dashboardActivity!!.toast(resp.response)
        }
        else if (resp.message == "Uniquekey does not match.") {
            fragment.requireActivity().setDefultActivity()
        } else {

            fragment.dashboardActivity!!.showDialog {

                setMessage(resp.response)
                // The OK button's action is empty; nothing is retried.
                positiveButton(fragment.getString(R.string.str_ok)) {

                }
            }

        }
    }


}
