/*
 * Fills the AlertDialog.Builder it is given with the connection message and an OK button; clicking
 * OK calls GetPhysicalRecord on the handler's fragment, which sends the fetch again.
 */
package com.galrizo.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog
import com.galrizo.R
import com.galrizo.utils.positiveButton

class GetPhysicalRecordConnectionDialog(

        private val handler: GetPhysicalRecordErrorHandler

) : (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {

        with(builder) {
            setMessage(handler.fragment.resources.getString(R.string.str_connection))
            positiveButton(handler.fragment.getString(R.string.str_ok)) { handler.fragment.GetPhysicalRecord() }
        }

    }

}
