/*
 * Configures an AlertDialog.Builder with the connection-error message and an OK button that calls
 * fetchToken again to retry.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

class GetTokenHostDialog(
    private val fragment: BookAppointmenBtFragment
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(fragment.resources.getString(R.string.str_connection))
        // The message matches the one GetTokenConnectDialog shows.
        builder.positiveButton(fragment.getString(R.string.str_ok)) { _ ->
            fragment.fetchToken()
        }
    }
}
