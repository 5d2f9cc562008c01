/*
 * Shows the patient's e-prescription appointments in a vertical list and opens a chosen
 * prescription in a viewer fragment. Once the view exists, the fragment wires the title icon,
 * binds a RecyclerAdapter to a list it owns, and then asks the server for that list using the
 * stored unique key and the device time zone. Tapping a row sends that row's appointment id to a
 * second request, and its success response is handed to ViewDownLoadPrescriptionFragment through
 * the host activity. Both requests react to replies the same way: a key-mismatch message goes to
 * setDefultActivity, network errors offer a retry, and other failures show a plain dialog.
 */
package com.galrizo.ui.bookappointment.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.R
import com.galrizo.base.BaseData
import com.galrizo.base.RecyclerAdapter
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.bookappointment.model.request.MyEPrescriptionRequest
import com.galrizo.ui.bookappointment.model.response.myeprescription.Appointments
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import unnamed.ApiProvider
import unnamed.Network
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.TimeZone

class MyePrescriptionFragment : Fragment(R.layout.fragment_myeprescription) {
    // ===========!!! DECLARE !!!!=========================//
    lateinit var rootView: View
    /**
     * The adapter keeps a reference to this same list object, so results are written into it in
     * place; assigning a new list here would leave the adapter showing the old rows.
     */
    private var modelArrayList = ArrayList<Appointments>()

    // ===========!!! INITIATE !!!===========================//
    internal  var activity: PatientDashboardActivity? = null


    // ===========!!! OVERRIDE METHOD !!!====================//
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any host other than PatientDashboardActivity throws ClassCastException
        // here. Every later activity!! call (preferences, progress, loadFragment, closeDrawer)
        // depends on this assignment having run.
        activity = context as PatientDashboardActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rootView must be set before the three calls below, because each of them finds its views
        // through it.
        rootView=view
        setListener()
        setAdapter()
        // This runs after setAdapter because the success callback calls
        // adapter!!.notifyDataSetChanged(), which would throw if no adapter were bound yet.
        callMyPrescription()
    }

    private fun setAdapter() {
        // A failure while binding is only printed, so the screen stays up with no list instead of
        // crashing.
        try {
            rootView.findViewById<RecyclerView>(R.id.rvEPrescripation).apply {
                layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
                adapter =
                    RecyclerAdapter(activity!!, modelArrayList, object : RecyclerAdapter.OnItemClickListener {
                        override fun onItemClick(
                            view: View,
                            position: Int,
                            data: BaseData,
                            string: String
                        ) {
                            // The adapter passes items as BaseData. This cast holds because
                            // modelArrayList only holds Appointments.
                            val item = data as Appointments
                            callDownloadPrescription(item.appointmentId.toString())
                        }
                    })
                // This tells RecyclerView that item changes do not change its own size, so it can
                // skip relayout of itself on updates.
                setHasFixedSize(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    // ==========!!! API IMPLEMENTATION  !!!======//

    internal fun callDownloadPrescription(appointmentId: String) {

        try {
            // The request carries the stored unique key and the tapped appointment id, which the
            // error dialogs below reuse for retries.
            val item = InstantAppointment().apply {
                uniquekey = activity!!.loadPreferences("uniquekey")
                this.appointmentId = appointmentId
            }

            // The two lambdas after the error handler show and hide the progress indicator. Both
            // result handlers also hide it themselves.
            Network.request(
                activity!!,
                ApiProvider.provideApi().DownloadPrescriptionAsync(request = item),
                {
                    activity!!.hideProgress()
                    // Here "Success" is matched ignoring case, while callMyPrescription needs an
                    // exact match. So a reply of "SUCCESS" opens the viewer here but shows the
                    // no-data state in the list.
                    if (it.message.equals("Success", ignoreCase = true)) {
                        activity!!.loadFragment(
                            ViewDownLoadPrescriptionFragment.newInstance(it.response)
                        )

                    } else if (it.message=="Uniquekey does not match."){
                        requireActivity().setDefultActivity( )

                    }
                    else {
                        // Any other message is shown word for word in a cancelable dialog whose OK
                        // button only dismisses it.
                        activity!!.showDialog {
                            setCancelable(true)
                            setMessage(it.message)
                            positiveButton(getString(R.string.str_ok)) {}

                        }
                    }
                },     {
                    activity!!.hideProgress()
                    try {
                        // Timeouts, unknown hosts and refused connections get a dialog whose OK
                        // button starts the same request again with the same appointmentId. There
                        // is no retry count, so the user can retry without limit. Any other error
                        // shows a generic failure message with no retry.
                        when (it) {
                            is SocketTimeoutException -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callDownloadPrescription(appointmentId)
                                    }

                                }

                            }
                            is UnknownHostException -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callDownloadPrescription(appointmentId)
                                    }

                                }

                            }
                            is ConnectException -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callDownloadPrescription(appointmentId)
                                    }

                                }
                            }
                            else -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {}

                                }

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }, { activity!!.showProgress() },
                { activity!!.hideProgress() }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun callMyPrescription() {
        try {
            val item = MyEPrescriptionRequest().apply {
                // The same preference key is read in callDownloadPrescription, so both requests
                // identify the user the same way.
                uniquekey = activity!!.loadPreferences("uniquekey")
                val tz = TimeZone.getDefault()
                // displayName gives the zone's long name in the default locale, such as "Central
                // European Standard Time", not a zone ID like "Europe/Paris".
                timeZone =tz.displayName
            }

            Network.request(
                activity!!,
                ApiProvider.provideApi().myEPrescription(request = item),
                {
                    activity!!.hideProgress()
                    // Only the exact string "Success" fills the list. A reply with a null body
                    // throws here, outside the try blocks in this callback.
                    if (it!!.message == "Success") {
                        rootView.findViewById<View>(R.id.includeview).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tvMyMsgNoData).visibility =View.GONE
                        // Results replace what the list held (the fragment outlives its view on the
                        // back stack), and the shared adapter only shows them after the notify call.
                        modelArrayList.clear()
                        modelArrayList.addAll(it.response.appointments)
                        rootView.findViewById<RecyclerView>(R.id.rvEPrescripation).adapter!!.notifyDataSetChanged()
                    } else if (it.message=="Uniquekey does not match."){
                        requireActivity().setDefultActivity( )
                    }else {
                        // For any other message the list container is hidden and the no-data text
                        // is shown. Unlike the download call, the server's message itself is not
                        // displayed.
                        rootView.findViewById<View>(R.id.includeview).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvMyMsgNoData).visibility =View.VISIBLE
                    }
                },  {
                    activity!!.hideProgress()
                    // The retry buttons reload the whole list. On success that reload clears the
                    // old rows before adding the new ones.
                    try {
                        when (it) {
                            is SocketTimeoutException -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callMyPrescription()
                                    }

                                }

                            }
                            is UnknownHostException -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callMyPrescription()
                                    }

                                }

                            }
                            is ConnectException -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                       callMyPrescription()
                                    }

                                }
                            }
                            else -> {
                                activity!!.showDialog {
                                    // Errors other than the three network types end here without a
                                    // retry, and the list keeps whatever it showed before.
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {}

                                }

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }, { activity!!.showProgress() },
                { activity!!.hideProgress() }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }




    // ==========!!! CLICK METHOD !!!======//
    private fun setListener() {
        // The title icon only closes the host activity's drawer. It does not reload the list.
        rootView.findViewById<ImageView>(R.id.ivMsgTitle).setOnClickListener {
            activity!!.closeDrawer()
        }
    }

    }
