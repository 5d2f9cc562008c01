/*
 * Handles a failed token fetch. It hides the progress indicator first, then shows one of four
 * dialogs picked by exception type, and only logs any failure that happens while showing one.
 */
package com.galrizo.ui.liveMeeting.fragments

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Maps a failed token request to a dialog chosen by exception type; each dialog retries via
 * fragment.getToken().
 */
class TokenErrorHandler(val fragment: HomeFragment):(Throwable)->Unit {
    override fun invoke(it: Throwable) {
        fragment.activity!!.hideProgress()
        try {
            // The three named exception types do not extend one another, so branch order does not
            // matter; any other Throwable, including other IOExceptions, falls to the generic
            // dialog.
            when (it) {
                is SocketTimeoutException -> {
                    fragment.activity!!.showDialog { GetTokenTimeoutDialog(fragment)(this) }
                }
                is UnknownHostException -> {
                    fragment.activity!!.showDialog { GetTokenConnectionDialog(fragment)(this) }
                }
                is ConnectException -> {
                    fragment.activity!!.showDialog { ConnectionErrorDialog(this@TokenErrorHandler)(this) }
                }
                else -> {
                    fragment.activity!!.showDialog { GenericErrorDialog(this@TokenErrorHandler)(this) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
