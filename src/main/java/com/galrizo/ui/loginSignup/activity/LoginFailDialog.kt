/*
 * Supplies the dialog content for a login error that is not one of the three network types: the
 * generic str_fail text and an inert OK button.
 */
package com.galrizo.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

internal class LoginFailDialog(private val activity: PasswordActivity) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(activity.resources.getString(R.string.str_fail))
        builder.positiveButton(activity.getString(R.string.str_ok), LoginFailDismissListener)
    }
}
