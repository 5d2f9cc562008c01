/*
 * Fills the alert shown for any failure that is not a timeout, unknown host or refused connection:
 * the str_fail message and an OK button that runs getData again.
 */
package com.galrizo.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog

import com.galrizo.R
import com.galrizo.utils.positiveButton

internal class FailDialogAction(private val fragment: ViewAudioVideoFragment)
    : (AlertDialog.Builder) -> Unit {


    override fun invoke(builder: AlertDialog.Builder) {
        builder.apply {
            setMessage(fragment.resources.getString(R.string.str_fail))

            positiveButton(fragment.getString(R.string.str_ok)) {
                fragment.getData()
            }
        }
    }
}
