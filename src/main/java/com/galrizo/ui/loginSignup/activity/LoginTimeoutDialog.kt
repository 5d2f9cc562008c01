/*
 * Alert content for a login request that timed out: the str_timeout message plus an OK button
 * whose listener ignores the click.
 */
package com.galrizo.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

internal class LoginTimeoutDialog(private val activity: PasswordActivity) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(activity.resources.getString(R.string.str_timeout))
        builder.positiveButton(activity.getString(R.string.str_ok), LoginTimeoutDismissListener)
    }
}
