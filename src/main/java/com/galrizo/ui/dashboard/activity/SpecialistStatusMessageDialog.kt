/*
 * Shows the status response's own message verbatim in a dialog, with an OK label read through the
 * handler's activity and the shared ConnectionOkClick action.
 */
package com.galrizo.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.ui.dashboard.model.familydoc.response.SpecialistCurrentStatus.CheckStatusResponse
import com.galrizo.utils.positiveButton

class SpecialistStatusMessageDialog(
    private val handler: SpecialistStatusHandler,
    private val response: CheckStatusResponse
) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {

        // No local string resource is used here; the server's wording reaches the user unchanged.
        builder.setMessage(response.message)
        builder.apply {
            positiveButton(
                value = handler.activity.getString(R.string.str_ok),
                click = ConnectionOkClick
            )
        }
    }


}
