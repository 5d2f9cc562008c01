package com.galrizo.ui.bookappointment.fragment

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class TokenErrorHandler(private val fragment: BookAppointmenBtFragment) :
    Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {

        // Progress is hidden before any dialog is chosen, so every error type clears it; this call
        // sits outside the try.
        fragment.activity_2!!.hideProgress()

        try {
            // Any Throwable not matched below gets the generic retry dialog.
            when (error) {
                is SocketTimeoutException -> {
                    fragment.activity_2!!.showDialog { TimeoutRetry(this@TokenErrorHandler)(it) }
                }

                is UnknownHostException -> {
                    fragment.activity_2!!.showDialog { UnknownHostRetry(this@TokenErrorHandler)(it) }
                }

                is ConnectException -> {
                    fragment.activity_2!!.showDialog { ConnectRetry(this@TokenErrorHandler)(it) }
                }

                else -> {
                    fragment.activity_2!!.showDialog { GenericRetry(this@TokenErrorHandler)(it) }
                }
            }
        } catch (e: Exception) {
            // Failures while showing a dialog, including a null activity_2, are only printed, not
            // rethrown.
            e.printStackTrace()
        }
    }
}
