/*
 * Hides the progress indicator, then branches on exact matches of the response message. "Success"
 * stores the response as the fragment's token and calls callGetDoctors. The unique-key mismatch
 * text calls setDefultActivity. Any other message is shown in a dialog whose OK button calls
 * getToken again.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.R
import com.galrizo.base.BaseResponseModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog

class TokenResponseHandler(private val fragment: BookAppointmentFragment) : (BaseResponseModel) -> Unit {
    override fun invoke(it: BaseResponseModel) {
        fragment.activity!!.hideProgress()
        if (it.message == "Success") {
            // The token is assigned before callGetDoctors, so that call can read it.
            fragment.token = it.response
            fragment.callGetDoctors()
        } else if (it.message == "Uniquekey does not match.") {
            fragment.requireActivity().setDefultActivity()
        } else {
            fragment.activity!!.showDialog {
                setMessage(it.message)
                positiveButton(fragment.getString(R.string.str_ok)) { fragment.getToken() }
            }
        }
    }
}
