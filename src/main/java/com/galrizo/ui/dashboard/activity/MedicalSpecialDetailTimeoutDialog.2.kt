package com.galrizo.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

/**
 * Dialog body for a timeout. OK retries the medical special detail request.
 */
internal class MedicalSpecialDetailTimeoutDialog(private val handler: MedicalSpecialDetailErrorHandler) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_timeout))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.callMedicalSpecialDetail()
        }
    }
}
