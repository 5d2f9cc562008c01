/*
 * Fills an alert builder for a ConnectException failure with the same str_connection message as
 * the unknown-host dialog, and an OK button that runs the fragment's getData again.
 */
package com.galrizo.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog

import com.galrizo.R
import com.galrizo.utils.positiveButton

internal class ConnectionRefusedDialogAction(private val fragment: ViewAudioVideoFragment)
    : (AlertDialog.Builder) -> Unit {


    override fun invoke(builder: AlertDialog.Builder) {
        builder.apply {
            setMessage(fragment.resources.getString(R.string.str_connection))

            positiveButton(fragment.getString(R.string.str_ok)) {
                fragment.getData()
            }
        }
    }
}
