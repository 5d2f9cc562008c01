/*
 * Shows a vertical list of clinics loaded from the server and opens a detail screen for the one
 * tapped. onCreate sets the layout and starts the request at once. On success the returned clinics
 * are appended to modelArrayList and setAdapter binds that list to the RecyclerView. Network
 * failures show a dialog whose button runs the same request again. The list must be filled before
 * setAdapter runs, because the adapter is built from it.
 */
package com.galrizo.ui.dashboard.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.R
import com.galrizo.base.BaseData
import com.galrizo.base.RecyclerAdapter
import com.galrizo.ui.dashboard.model.medical.request.MedicalRequest
import com.galrizo.ui.dashboard.model.medical.response.Clinic
import com.galrizo.ui.dashboard.model.medical.response.MedicalResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import unnamed.ApiProvider
import unnamed.Network
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class MedicalInstitutionsActivity : AppCompatActivity() {
    /**
     * Only the success branch adds to this list, so each successful response appends to the
     * clinics already held.
     */
    private var modelArrayList: ArrayList<Clinic> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medical_institution)
        callMedicalInsList()

        findViewById<ImageView>(R.id.ivSpecialClinicBack).setOnClickListener { finish() }
    }

    fun callMedicalInsList() {
        try {
            val medicalRequest = MedicalRequest()
            // The type filter is sent as the string "true", not as a boolean.
            medicalRequest.type = "true"
            medicalRequest.search = ""
            // The first two (header) arguments keep their default values
            val request = ApiProvider.provideApi().GetClinicList(request = medicalRequest)
            // Arguments are the context, the call, a success callback, a failure callback, and two
            // lambdas that show and hide the progress indicator.
            Network.request(
                this,
                request,
                { it: MedicalResponse ->
                    hideProgress()
                    // Only these two messages are handled; any other message leaves the list
                    // unchanged, with the progress indicator hidden.
                    when (it.message) {
                        "Success" -> {
                            // For example, an empty list and a response with 5 clinics give 5
                            // entries before setAdapter runs.
                            modelArrayList.addAll(it.response.clinics)
                            // Each successful response builds a new layout manager and adapter
                            // rather than updating the existing ones.
                            setAdapter()
                        }
                        "Uniquekey does not match." -> {
                            setDefultActivity()
                        }
                    }
                },
                { t: Throwable ->
                    hideProgress()
                    // Keeps an exception thrown while building a dialog from escaping the failure
                    // callback.
                    try {
                        // Each dialog offers a retry of the same request
                        when (t) {
                            is SocketTimeoutException -> showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    callMedicalInsList()
                                }
                            }
                            is UnknownHostException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callMedicalInsList()
                                }
                            }
                            is ConnectException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callMedicalInsList()
                                }
                            }
                            else -> showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    callMedicalInsList()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                { showProgress() },
                { hideProgress() })
        } catch (e: Exception) {
            // Catches only exceptions thrown while building the request or calling Network.request
            // directly.
            e.printStackTrace()
        }
    }

    private fun setAdapter() {
        try {
            findViewById<RecyclerView>(R.id.rvMedicalInstitution).run {
                this.layoutManager =
                    LinearLayoutManager(this@MedicalInstitutionsActivity,
                        LinearLayoutManager.VERTICAL,
                        false)
                this.adapter = RecyclerAdapter(this@MedicalInstitutionsActivity,
                    modelArrayList,
                    object : RecyclerAdapter.OnItemClickListener {
                        override fun onItemClick(
                            view: View,
                            mPosition: Int,
                            mItem: BaseData,
                            mType: String,
                        ) {
                            // The cast holds because the adapter was built from modelArrayList,
                            // which holds only Clinic items.
                            val item = mItem as Clinic
                            // Only the "click" event type opens the detail screen; other types are
                            // ignored.
                            if (mType == "click") {
                                startActivity(Intent(this@MedicalInstitutionsActivity,
                                    MedicalInstitutionsDetailActivity::class.java).apply {
                                    // The numeric id is sent as a String under "id", alongside the
                                    // clinic name.
                                    this.putExtra("id", item.id.toString())
                                    this.putExtra("name", item.name)
                                })
                            }
                        }
                    })
                // Tells the RecyclerView that its own size does not change when the adapter's
                // contents change.
                this.setHasFixedSize(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
