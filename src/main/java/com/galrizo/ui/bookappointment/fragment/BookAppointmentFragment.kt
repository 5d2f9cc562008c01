package com.galrizo.ui.bookappointment.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctorResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import org.json.JSONObject
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class BookAppointmentFragment : Fragment() {


            private inner class SpecialistResponseHandler : (SpecialistDoctorResponse) -> Unit {
                override fun invoke(specialistDoctorResponse: SpecialistDoctorResponse) {
                    // Hidden before any branch so the spinner is dismissed on every outcome,
                    // including error messages.
                    hideProgress(patientActivity!!)

                    // Exact, case-sensitive match on the server message; any other text, including
                    // a differently cased "success", is shown as an error dialog.
                    if (specialistDoctorResponse.message == "Success") {

                        // A null specialist list throws here, while an empty one falls through to
                        // the no-data view below.
                        if (specialistDoctorResponse.response.specialist!!.isNotEmpty()) {
                            rootView.findViewById<LinearLayout>(R.id.rvMyAppointment).visibility =
                                View.VISIBLE
                            rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE


                            // Appends to the items already held rather than replacing them.
                            modelArrayList.addAll(specialistDoctorResponse.response.specialist!!)
                            val size = modelArrayList.size
                            // Stamps the current token on every entry in the list, including
                            // entries added before this response.
                            for (i in 0 until size)
                                modelArrayList[i].token = token

                            setTimer()


                            addBookAppointmentView(modelArrayList)
                        }  else if (specialistDoctorResponse.message
                            == "Uniquekey does not match."
                        ) {
                            setDefultActivity(requireActivity())
                        } else {
                            rootView.findViewById<LinearLayout>(R.id.rvMyAppointment).visibility =
                                View.GONE
                            rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                        }
                    }
                    else {
                        // The server message becomes the dialog text; OK only dismisses, with no
                        // retry.
                        patientActivity!!.showDialog {
                            this.setMessage(specialistDoctorResponse.message)
                            positiveButton(
                                getString(R.string.str_ok)
                            ) {}
                        }
                    }
                }
            }

            // Shows a retry dialog matching the kind of network failure
            private inner class ErrorHandler : (Throwable) -> Unit {
                override fun invoke(anError: Throwable) {
                    hideProgress(patientActivity!!)
                    // resources and getString throw IllegalStateException once the fragment is
                    // detached, so a late error only logs instead of crashing.
                    try {
                        when (anError) {
                            is SocketTimeoutException -> {
                                patientActivity!!.showDialog {

                                    this.setMessage(
                                        resources.getString(R.string.str_timeout)
                                    )
                                    positiveButton(
                                        getString(R.string.str_ok)
                                    ) {
                                        // Every error dialog's OK button retries the doctor
                                        // request, so failures can repeat until the call succeeds.
                                        callGetDoctors()
                                    }
                                }
                            }
                            is UnknownHostException -> {

                                // Unknown host and refused connection both show the same
                                // connection message.
                                patientActivity!!.showDialog {

                                    this.setMessage(
                                        resources.getString(R.string.str_connection)
                                    )
                                    positiveButton(
                                        getString(R.string.str_ok)
                                    ) {
                                        callGetDoctors()
                                    }
                                }
                            }
                            is ConnectException -> {

                                patientActivity!!.showDialog {

                                    this.setMessage(
                                        resources.getString(R.string.str_connection)
                                    )
                                    positiveButton(
                                        getString(R.string.str_ok)
                                    ) {
                                        callGetDoctors()
                                    }
                                }
                            }
                            else -> {

                                // Any other throwable gets the generic failure text but still
                                // offers the retry.
                                patientActivity!!.showDialog {

                                    this.setMessage(
                                        resources.getString(R.string.str_fail)
                                    )
                                    positiveButton(
                                        getString(R.string.str_ok)
                                    ) {
                                        callGetDoctors()
                                    }
                                }

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            private inner class BusyDialogHandler : (AlertDialog.Builder) -> Unit {
                override fun invoke(p1: AlertDialog.Builder) {
                    p1.apply {
                        setMessage("The doctors is busy in a Teleconsultation, please connect with other doctors" +
                                " online.")
                        positiveButton(getString(R.string.str_ok)) { }
                    }
                }
            }

            /**
             * getString throws JSONException if "Response" is missing or null, so the dialog
             * assumes the key is present.
             */
            private inner class ResponseDialogHandler(val json: JSONObject) : (AlertDialog.Builder) -> Unit {
                override fun invoke(builder: AlertDialog.Builder) {
                    builder.setMessage(json.getString("Response"))
                    builder.positiveButton(getString(R.string.str_ok)) {
                        val intent = Intent(requireContext(), PatientDashboardActivity::class.java)
                        intent.putExtra("from", "instant")
                        startActivity(intent)
                        // Finishing after starting the dashboard keeps Back from returning to this
                        // screen.
                        requireActivity().finish()
                    }
                }
            }
}
