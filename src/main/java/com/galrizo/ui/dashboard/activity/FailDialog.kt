/*
 * Builds the catch-all dialog for failures SpecialistErrorHandler does not classify, showing the
 * generic str_fail message with an OK button labelled through the handler's activity.
 */
package com.galrizo.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

class FailDialog(
    private val handler: SpecialistErrorHandler
) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {

        builder.setMessage(handler.activity.resources.getString(R.string.str_fail))
        builder.apply {
            positiveButton(
                value = handler.activity.getString(R.string.str_ok),
                click = FailOkClick
            )
        }
    }


}
