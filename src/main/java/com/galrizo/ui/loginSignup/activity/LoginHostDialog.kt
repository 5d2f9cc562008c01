/*
 * Dialog content for an unknown-host login failure. It uses the same str_connection text as
 * LoginConnectDialog, so both cases read the same to the user.
 */
package com.galrizo.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

internal class LoginHostDialog(private val activity: PasswordActivity) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(activity.resources.getString(R.string.str_connection))
        builder.positiveButton(activity.getString(R.string.str_ok), LoginHostDismissListener)
    }
}
