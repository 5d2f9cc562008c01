/*
 * Fills an AlertDialog builder with the generic failure message and an OK button that asks the
 * handler's fragment for a new token.
 */
package com.galrizo.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog

import com.galrizo.R
import com.galrizo.utils.positiveButton

class GenericErrorDialog(val handler: TokenErrorHandler):(AlertDialog.Builder)->Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_fail))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            handler.fragment.getToken()
        }
    }
}
