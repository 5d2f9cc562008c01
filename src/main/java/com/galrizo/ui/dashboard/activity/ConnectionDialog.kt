/*
 * Builds the dialog shown when a host name cannot be resolved, taking the message and button label
 * from the handler's activity.
 */
package com.galrizo.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

class ConnectionDialog(
    private val handler: SpecialistErrorHandler
) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {

        // Shares the str_connection text with ConnectExceptionDialog.
        builder.setMessage(handler.activity.resources.getString(R.string.str_connection))
        builder.apply {
            positiveButton(
                value = handler.activity.getString(R.string.str_ok),
                click = ConnectionOkClick
            )
        }
    }


}
