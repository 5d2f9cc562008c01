package com.galrizo.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog

import com.galrizo.R
import com.galrizo.utils.positiveButton

/**
 * Fills the timeout alert; its OK button calls getData again, and a successful reload fills the
 * list afresh.
 */
internal class TimeoutDialogAction(private val fragment: ViewAudioVideoFragment)
    : (AlertDialog.Builder) -> Unit {


    override fun invoke(builder: AlertDialog.Builder) {
        builder.apply {
            setMessage(fragment.resources.getString(R.string.str_timeout))

            positiveButton(fragment.getString(R.string.str_ok)) {
                fragment.getData()
            }
        }
    }
}
