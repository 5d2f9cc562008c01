/*
 * Fills an AlertDialog builder for a timed-out profile submit with the timeout message and an OK
 * button whose action is empty, reading the strings through the handler's fragment.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

internal class SubmitProfileTimeoutDialog(private val handler: SubmitProfileErrorHandler) : (AlertDialog.Builder) -> Unit {
    override operator fun invoke(builder: AlertDialog.Builder){
        builder.setMessage(handler.fragment.resources.getString(R.string.str_timeout))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
        }
    }
}
