/*
 * Shows the server's own message from a login response that was neither "Success" nor a key
 * mismatch. Its single OK button has a listener that does nothing.
 */
package com.galrizo.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.ui.loginSignup.model.response.connectResponse.ConnectSingupResponse
import com.galrizo.utils.positiveButton

internal class LoginFailureDialog(
        private val activity: PasswordActivity,
        private val response: ConnectSingupResponse
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(response.message)
        builder.positiveButton(activity.getString(R.string.str_ok), LoginFailureDismissListener)
    }
}
