/*
 * Fills an alert dialog with the connection-error message, and its OK button calls callAllState on
 * the handler's activity to send the request again.
 */
package com.galrizo.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog

import com.galrizo.R
import com.galrizo.utils.positiveButton

class CallAllStateConnectionDialog(private val handler: CallAllStateErrorHandler) :
    (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.apply {
            // The message is read through the handler's activity, so the handler must hold an
            // activity when the dialog is built.
            setMessage(handler.activity.resources.getString(R.string.str_connection))
            positiveButton(handler.activity.getString(R.string.str_ok)) {
                handler.activity.callAllState()
            }
        }
    }

}
