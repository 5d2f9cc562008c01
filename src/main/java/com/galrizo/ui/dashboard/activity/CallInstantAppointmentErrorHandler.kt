/*
 * Two error callbacks for a failed instant-appointment request, one bound to FamilyDoctorActivity
 * and one to MedicalGroupDetailActivity. Each hides the progress indicator, then picks a dialog by
 * the type of the throwable. Every dialog's OK button repeats callInstantAppointment with the same
 * doctorId, so the user retries the same request. Any exception raised while building or showing
 * the dialog is printed and swallowed, so the callback itself never throws.
 */
package com.galrizo.ui.dashboard.activity

import com.galrizo.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Exposes activity and doctorId as public properties and passes itself to the timeout and
 * connection dialog builders.
 */
class CallInstantAppointmentErrorHandler(
    val activity: FamilyDoctorActivity,
    val doctorId: String
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Runs before any branch, so the progress indicator is hidden even if showing the dialog
        // later fails.
        hideProgress(activity)
        try {
            // None of the three network exception types is a subclass of another, so case order
            // does not change the result; all other throwables reach else.
            when (throwable) {
                is SocketTimeoutException ->
                    activity.showDialog(
                        builder = CallInstantAppointmentTimeoutDialog(this)
                    )

                is UnknownHostException ->
                    activity.showDialog(
                        builder = CallInstantAppointmentConnectionDialog(this)
                    )

                is ConnectException ->
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callInstantAppointment(
                                doctorId
                            )
                        }
                    }

                else ->
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_fail))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callInstantAppointment(
                                doctorId
                            )
                        }
                    }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Same flow as the family-doctor handler, but all four dialogs are built inline and the fields
 * stay private.
 */
class MedicalGroupInstantAppointmentErrorHandler(
    private val activity: MedicalGroupDetailActivity,
    private val doctorId: String
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        hideProgress(activity)
        try {
            if (throwable is SocketTimeoutException) {
                activity.showDialog {
                    // Only this handler's timeout branch uses the timeout message inline; the
                    // other handler delegates it to CallInstantAppointmentTimeoutDialog.
                    setMessage(activity.resources.getString(R.string.str_timeout))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callInstantAppointment(doctorId)
                    }
                }
            } else if (throwable is UnknownHostException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callInstantAppointment(doctorId)
                    }
                }
            } else if (throwable is ConnectException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callInstantAppointment(doctorId)
                    }
                }
            } else {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_fail))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callInstantAppointment(doctorId)
                    }
                }
            }
        }
        catch (exception : Exception){
            exception.printStackTrace()
        }
    }
}
