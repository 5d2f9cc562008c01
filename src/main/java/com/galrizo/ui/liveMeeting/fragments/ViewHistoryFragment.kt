/*
 * Fetches an appointment's history rows and shows them in a RecyclerView, or shows a no-data text
 * instead. onCreateView reads the ids that newInstance put in the arguments, binds the list to an
 * adapter, then calls GetPhysicalRecord. GetPhysicalRecord sends the request through
 * Network.request, passing progress callbacks and a GetPhysicalRecordErrorHandler whose dialogs
 * call GetPhysicalRecord again from their OK button. A Success reply goes through rows into
 * setData, which refills the list that the adapter shares.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.R
import com.galrizo.base.BaseData
import com.galrizo.base.RecyclerAdapter
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.response.HistoryResponse
import com.galrizo.ui.liveMeeting.model.history.response.ViewBasicHistory
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showProgress
import com.google.gson.Gson
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import unnamed.ApiProvider
import unnamed.Network

/**
 * Shows the history rows for one appointment, fetched from the server each time the view is
 * created. The data screens the doctor opens (RecordListFragment) are this list on another
 * endpoint and row type.
 */
open class ViewHistoryFragment : Fragment() {


    private lateinit var rootView: View

    /**
     * The adapter holds this same list, and setData refills it, so each successful fetch shows
     * the rows of that reply.
     */
    private val arrayList_viewHistory: ArrayList<BaseData> = ArrayList()

    private var mSessionId: String? = null
    private var appointmentId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_viewbasic_history, container, false)


        mSessionId = arguments?.getString("sessionId")
        appointmentId = arguments?.getString("appointmentId")

        // The adapter has to be attached before the fetch starts, because setData only notifies
        // the adapter that is already on the list.
        setAdapter()

        GetPhysicalRecord()

        return rootView
    }


    companion object {


        /**
         * The ids go into the arguments bundle, which Android restores if the fragment is
         * recreated, so onCreateView reads them from there.
         */
        fun newInstance(sessionId : String, appointmentId: String): ViewHistoryFragment {

            val myFragment = ViewHistoryFragment()

            val args = Bundle()
            args.putString("sessionId", sessionId)
            args.putString("appointmentId", appointmentId)
            myFragment.arguments = args

            return myFragment
        }
    }


    private fun setAdapter() {

        try {

            val lvViewBasicHistory = rootView.findViewById<RecyclerView>(R.id.lvViewBasicHistory)
            // If the fragment is detached, activity!! throws here; the catch only prints the
            // error, and the list is left without an adapter.
            lvViewBasicHistory.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
            lvViewBasicHistory.adapter = RecyclerAdapter(activity!!, arrayList_viewHistory, object : RecyclerAdapter.OnItemClickListener {
                // Row clicks are ignored.
                override fun onItemClick(v: View, position: Int, dataObj: BaseData, type: String) {
                }
            })
            lvViewBasicHistory.setHasFixedSize(true)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    fun GetPhysicalRecord() {
        try {


            var getPhysicalRecordRequest = CommonRequest()
            getPhysicalRecordRequest.uniqueKey = activity!!.loadPreferences("uniquekey")
            // A null appointmentId is sent as the text "null".
            getPhysicalRecordRequest.appointmentId = appointmentId.toString()


            // The success block hides the progress indicator itself before it reads the reply; the
            // two trailing lambdas show and hide the indicator.
            Network.request(activity!!,recordsAsync(getPhysicalRecordRequest),
                 {

                     activity!!.hideProgress()
                     var mObject: JSONObject = returnJsonObject(it!!)

                     // The Message field picks the branch: Success refills the list, the key
                     // mismatch goes to the default activity, and Failed shows the no-data text;
                     // any other value leaves the screen unchanged.
                     if (mObject.getString("Message")=="Success") {

                        setData(rows(mObject))


                     } else if (mObject.getString("Message")=="Uniquekey does not match."){

                         requireActivity().setDefultActivity()

                     } else if (mObject.getString("Message")=="Failed") {
                         // Failed shows the same state that setData gives an empty reply, but it
                         // leaves any rows from an earlier fetch in the list.
                         val tvvbhNoDataFoundcon = rootView.findViewById<TextView>(R.id.tvvbhNoDataFound)
                         tvvbhNoDataFoundcon.visibility = View.VISIBLE

                         val lvViewBasicHistory = rootView.findViewById<RecyclerView>(R.id.lvViewBasicHistory)
                         lvViewBasicHistory.visibility = View.GONE

                     }

                 },GetPhysicalRecordErrorHandler(this),   {activity!!.showProgress()},{activity!!.hideProgress()} )
        } catch (e: JSONException) {
            e.printStackTrace()

        }
    }


    /**
     * GetPhysicalRecord calls this method to build its request, so overriding it changes only the
     * endpoint.
     */
    open fun recordsAsync(request: CommonRequest): Deferred<ResponseBody?> = ApiProvider.provideApi().getPhysicalRecordAsync(request = request)

    /**
     * Turns the reply back into text and lets Gson map it onto HistoryResponse; the response field
     * of that object becomes the rows.
     */
    open fun rows(response: JSONObject): List<BaseData> = Gson().fromJson(response.toString(), HistoryResponse::class.java).response

    /**
     * Refills the list in place, because the adapter holds this same list. For example, 3 rows
     * hide the no-data text and show the list, and 0 rows do the reverse.
     */
    private fun setData(rows: List<BaseData>) {
        try {

            arrayList_viewHistory.clear()
            arrayList_viewHistory.addAll(rows)

            if (arrayList_viewHistory.isNotEmpty()) {
                val tvvbhNoDataFoundcon = rootView.findViewById<TextView>(R.id.tvvbhNoDataFound)
                tvvbhNoDataFoundcon.visibility = View.GONE
                val lvViewBasicHistory = rootView.findViewById<RecyclerView>(R.id.lvViewBasicHistory)
                lvViewBasicHistory.visibility = View.VISIBLE
            } else  {
                val tvvbhNoDataFoundcon = rootView.findViewById<TextView>(R.id.tvvbhNoDataFound)
                tvvbhNoDataFoundcon.visibility = View.VISIBLE
                val lvViewBasicHistory = rootView.findViewById<RecyclerView>(R.id.lvViewBasicHistory)
                lvViewBasicHistory.visibility = View.GONE
            }

            val adapter = rootView.findViewById<RecyclerView>(R.id.lvViewBasicHistory).adapter
            // Rebinds every row. Any exception in this method, including a missing adapter, is
            // swallowed by the empty catch.
            adapter!!.notifyDataSetChanged()
        } catch (ex: Exception) {

        }
    }
}
