/*
 * Handles the reply to a profile submit after hiding the progress indicator. A success message is
 * shown as a toast, and a unique key mismatch goes to setDefultActivity. Any other message appears
 * in a dialog.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.R
import com.galrizo.ui.loginSignup.model.response.getProfileResponse.submitResponse.SubmitResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

class SubmitProfileResultHandler(
    private val fragment: EditProfileFragment
) : (SubmitResponse) -> Unit {
    override operator fun invoke(it: SubmitResponse) {
        fragment.requireActivity().hideProgress()
        when (it.message) {
            "Success" -> {
                fragment.requireActivity().toast("Your profile has been updated successfully.")
            }
            "Uniquekey does not match." -> fragment.requireActivity().setDefultActivity()
            else -> {
                fragment.requireActivity().showDialog {
                    setMessage(it.message)
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        // The OK button reloads the profile with getProfileData instead of
                        // resubmitting the edited form.
                        fragment.getProfileData()
                    }
                }
            }
        }

    }
}
