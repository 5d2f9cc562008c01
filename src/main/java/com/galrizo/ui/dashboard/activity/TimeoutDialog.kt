/*
 * Builds a timeout dialog with the str_timeout message and an OK button, both read through the
 * activity of the SpecialistErrorHandler passed in.
 */
package com.galrizo.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

class TimeoutDialog(
    private val handler: SpecialistErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_timeout))
        builder.apply {
            // The click goes to the stateless TimeoutOkClick object.
            positiveButton(
                value = handler.activity.getString(R.string.str_ok),
                click = TimeoutOkClick
            )
        }
    }


}
