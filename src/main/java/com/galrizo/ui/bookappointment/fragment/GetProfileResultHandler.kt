/*
 * Applies a profile response to EditProfileFragment after hiding the progress indicator. On
 * "Success" it stores the profile id and replaces the salutation, country and gender lists. It
 * then loads the profile image into ivImages with Glide and hands the profile to setData. A unique
 * key mismatch sends the activity to setDefultActivity, and any other message appears in a dialog
 * whose OK button reloads the profile.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.R
import com.galrizo.ui.loginSignup.model.response.getProfileResponse.GetProfileResponse
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.hideProgress

class GetProfileResultHandler(
    private val fragment: EditProfileFragment
) : (GetProfileResponse) -> Unit {
    override operator fun invoke(it: GetProfileResponse) {
        fragment.requireActivity().hideProgress()
        when (it.message) {
            "Success" -> {
                fragment.profileId = it.response!!.patientProfile!!.id.toString()
                // Each list is cleared before it is refilled, so a repeated load replaces the
                // entries instead of adding duplicates.
                fragment.salutationList.clear()
                fragment.salutationList.addAll(it.response.patientProfile?.salutationList!!)

                fragment.countryList.clear()
                fragment.countryList.addAll(it.response.patientProfile.countryList!!)

                fragment.genderList.clear()
                fragment.genderList.addAll(it.response.patientProfile.genderList!!)
                val requestOptions = RequestOptions()
                Glide.with(fragment.requireActivity()).load(it.response.patientProfile.imageName)
                    .apply(requestOptions)
                    .into(fragment.rootView!!.findViewById<AppCompatImageView>(R.id.ivImages))
                // This runs only when a name is present, so the flag just means non-empty; an
                // empty name gives setImageUpload(false, "").
                if (it.response.patientProfile.imageName != null) {
                    fragment.setImageUpload(
                        !it.response.patientProfile.imageName.isNullOrEmpty(),
                        it.response.patientProfile.imageName!!

                    )
                }

                fragment.setData(it.response.patientProfile)
            }
            "Uniquekey does not match." -> fragment.requireActivity().setDefultActivity()

            else -> fragment.requireActivity().showDialog {
                setMessage(it.message)
                positiveButton(fragment.getString(R.string.str_ok)) {
                    fragment.getProfileData()
                }
            }
        }
    }
}
