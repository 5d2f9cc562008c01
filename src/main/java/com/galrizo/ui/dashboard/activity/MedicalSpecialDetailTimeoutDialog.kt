/*
 * Two dialog setups fill an AlertDialog.Builder with the timeout message and an OK button that
 * calls callMedicalSpecialDetail again; one holds the activity directly, the other reaches it
 * through the error handler.
 */
package com.galrizo.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

class MedicalSpecialDetailTimeoutDialog(
    private val activity: MedicalGroupDetailActivity
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(activity.resources.getString(R.string.str_timeout))
        builder.positiveButton(activity.getString(R.string.str_ok)) {
            // Pressing OK retries the same detail request rather than only closing the dialog.
            activity.callMedicalSpecialDetail()
        }
    }
}

/**
 * Reads handler.activity both when invoke runs and when OK is pressed, so each read sees whatever
 * that property holds at that moment.
 */
internal class MedicalInstitutionsSpecialDetailTimeoutDialog(private val handler: MedicalSpecialDetailErrorHandler) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_timeout))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.callMedicalSpecialDetail()
        }
    }
}
