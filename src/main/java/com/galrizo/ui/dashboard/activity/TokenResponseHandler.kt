/*
 * Handles the token response: it stores the token and moves on to the specialist call, resets to
 * the default activity, or shows the server message with a retry.
 */
package com.galrizo.ui.dashboard.activity

import com.galrizo.R
import com.galrizo.base.BaseResponseModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog

class TokenResponseHandler(
    private val activity: FamilyDoctorActivity
) : (BaseResponseModel) -> Unit {
    override fun invoke(response: BaseResponseModel) {
        hideProgress(activity)
        when {
            // Message matching is exact and case-sensitive. activity.token must be set before
            // callFamilySpecialist runs.
            response.message == "Success" -> {
                activity.token = response.response
                activity.callFamilySpecialist()
            }

            response.message == "Uniquekey does not match." -> {
                setDefultActivity(activity)
            }

            else -> {
                // Shows the server's own message text, and OK requests a new token.
                activity.showDialog {
                    setMessage(response.message)
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.getToken()
                    }
                }
            }
        }
    }
}
