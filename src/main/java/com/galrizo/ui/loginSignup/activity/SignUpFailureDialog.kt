/*
 * Shows the server's message from a sign-up response that was neither success nor a key mismatch,
 * with one OK button whose listener takes no action.
 */
package com.galrizo.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.ui.loginSignup.model.response.connectResponse.ConnectSingupResponse
import com.galrizo.utils.positiveButton

internal class SignUpFailureDialog(
        private val activity: PasswordActivity,
        private val response: ConnectSingupResponse
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(response.message)
        builder.positiveButton(activity.getString(R.string.str_ok), SignUpFailureDismissListener)
    }
}
