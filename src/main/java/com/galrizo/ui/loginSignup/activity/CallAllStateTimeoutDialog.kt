/*
 * Fills an alert dialog with the timeout message, and its OK button calls callAllState on the
 * handler's activity to send the request again.
 */
package com.galrizo.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog

import com.galrizo.R
import com.galrizo.utils.positiveButton

class CallAllStateTimeoutDialog(private val handler: CallAllStateErrorHandler) :
    (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.apply {
            setMessage(handler.activity.resources.getString(R.string.str_timeout))
            positiveButton(handler.activity.getString(R.string.str_ok)) {
                // Only OK is added, so retrying is the only action the dialog offers.
                handler.activity.callAllState()
            }
        }
    }

}
