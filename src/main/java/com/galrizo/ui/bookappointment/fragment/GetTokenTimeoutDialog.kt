/*
 * Configures an AlertDialog.Builder with the timeout message and an OK button that retries by
 * calling fetchToken again.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

class GetTokenTimeoutDialog(
    private val fragment: BookAppointmenBtFragment
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(fragment.resources.getString(R.string.str_timeout))
        // Pressing OK starts a new token request on the same fragment.
        builder.positiveButton(fragment.getString(R.string.str_ok)) { _ ->
            fragment.fetchToken()
        }
    }
}
