/*
 * Fills an alert builder with the connection message and an OK button that fetches the token again
 * through getToken.
 */
package com.galrizo.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

class GetTokenConnectionDialog(private val fragment: HomeFragment): (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(fragment.resources.getString(R.string.str_connection))
        builder.positiveButton(fragment.getString(R.string.str_ok)) { fragment.getToken() }
    }
}
