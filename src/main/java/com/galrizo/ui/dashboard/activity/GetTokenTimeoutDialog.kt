/*
 * Configures an AlertDialog builder with the timeout message and an OK button that calls getToken
 * again. It reads the activity through the TokenErrorHandler it is given.
 */
package com.galrizo.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

class GetTokenTimeoutDialog(
    private val handler: TokenErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.apply {
            setMessage(handler.activity.resources.getString(R.string.str_timeout))
            positiveButton(handler.activity.getString(R.string.str_ok)) {
                handler.activity.getToken()
            }
        }
    }
}
