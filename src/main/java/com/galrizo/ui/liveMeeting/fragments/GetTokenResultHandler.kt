/*
 * Handles the token reply for the live meeting. On "Success" with a payload, it stores the API
 * key, session id and token on the fragment, then initializes the session and then the publisher.
 * A key-mismatch message leads to setDefultActivity, and any other message appears in an OK
 * dialog.
 */
package com.galrizo.ui.liveMeeting.fragments

import com.galrizo.R
import com.galrizo.ui.liveMeeting.model.livemeeting.response.GetTokenResponse
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog

class GetTokenResultHandler(private val fragment: HomeFragment) : (GetTokenResponse) -> Unit {
    override fun invoke(response: GetTokenResponse) {
        if (response.message.equals("Success")) {
            // A "Success" reply with a null payload does nothing and shows no message.
            if (response.response != null) {
                fragment.mApiKey = response.response.apiKey
                fragment.mSessionId = response.response.sessionId
                fragment.mToken = response.response.token
                fragment.initializeSession()
                fragment.initializePublisher()
            }
        } else {
            if (response.message.equals("Uniquekey does not match.")) {
                setDefultActivity(fragment.requireActivity())
            } else {
                fragment.mainActivity!!.showDialog {
                    setMessage(response.message)
                    positiveButton(fragment.getString(R.string.str_ok)) { }
                }
            }
        }
    }
}
