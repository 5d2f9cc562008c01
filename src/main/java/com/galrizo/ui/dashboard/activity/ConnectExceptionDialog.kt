/*
 * Configures the dialog for a refused connection, reading its message and button label through the
 * activity of the SpecialistErrorHandler that creates it.
 */
package com.galrizo.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

class ConnectExceptionDialog(
    private val handler: SpecialistErrorHandler
) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        // Uses the same str_connection text as ConnectionDialog, so users see identical wording
        // for both failures.
        builder.setMessage(handler.activity.resources.getString(R.string.str_connection))
        builder.apply {
            positiveButton(
                value = handler.activity.getString(R.string.str_ok),
                click = ConnectExceptionOkClick
            )
        }
    }


}
