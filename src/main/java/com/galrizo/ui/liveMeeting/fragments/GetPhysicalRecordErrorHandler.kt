/*
 * Error callback for a ViewHistoryFragment's record request. It hides the progress indicator
 * first, then shows a dialog filled by one of four builder actions picked by exception type. Each
 * action is given this handler as its argument.
 */
package com.galrizo.ui.liveMeeting.fragments

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Maps a failed record request to a dialog chosen by exception type; each OK repeats the request.
 */
class GetPhysicalRecordErrorHandler(val fragment: ViewHistoryFragment) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // This runs outside the try, so !! throws here if the fragment is detached and activity is
        // null.
        fragment.activity!!.hideProgress()
        try {
            when (it) {
                is SocketTimeoutException -> {
                    fragment.activity!!.showDialog { GetPhysicalRecordTimeoutDialog(this@GetPhysicalRecordErrorHandler)(this) }
                }
                is UnknownHostException -> {
                    fragment.activity!!.showDialog { GetPhysicalRecordConnectionDialog(this@GetPhysicalRecordErrorHandler)(this) }
                }
                is ConnectException -> {
                    fragment.activity!!.showDialog { GetPhysicalRecordConnectionRetryDialog(this@GetPhysicalRecordErrorHandler)(this) }
                }
                else -> {
                    fragment.activity!!.showDialog { GetPhysicalRecordFailDialog(this@GetPhysicalRecordErrorHandler)(this) }
                }
            }
        } catch (e: Exception) {
            // An exception while building a dialog is only printed, and no dialog appears.
            e.printStackTrace()
        }
    }
}
