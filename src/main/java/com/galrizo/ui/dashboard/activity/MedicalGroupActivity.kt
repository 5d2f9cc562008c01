/*
 * Shows a list of clinics fetched from the server and opens a detail screen for the clinic the
 * user taps. onCreate sets up the layout and immediately calls callMedicalGroupList, which sends a
 * MedicalRequest through Network.request with callbacks for success, failure, start and finish. On
 * success the clinics are appended to modelArrayList, the same list that setAdapter binds to a
 * RecyclerAdapter. A failure shows a dialog whose OK button repeats the whole request.
 */
package com.galrizo.ui.dashboard.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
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

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import unnamed.ApiProvider
import unnamed.Network

class MedicalGroupActivity : AppCompatActivity() {



    /**
     * Never cleared, so every successful call appends to what is already held, and the adapter
     * reads this same list instance.
     */
    private var modelArrayList = ArrayList<Clinic>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_group)
        setSupportActionBar(findViewById<Toolbar>(R.id.cvMToolbar))

        callMedicalGroupList()

        findViewById<ImageView>(R.id.ivMedicalBack).setOnClickListener {
            finish()
        }
    }

    fun callMedicalGroupList() {

        try {

            val medicalRequest = MedicalRequest()
            // Both fields are fixed, so every call, including each retry, sends an identical
            // request: type as the string "false" and an empty search.
            medicalRequest.type = "false"
            medicalRequest.search = ""

            // The four lambdas are, in order, success, failure, start (shows progress) and finish
            // (hides progress). The success and failure handlers also hide progress themselves.
            Network.request(this, ApiProvider.provideApi().GetClinicList(request = medicalRequest),
                { responce: MedicalResponse ->
                    hideProgress()

                    // Exact string match on the message. Any reply other than these two leaves the
                    // list empty and shows nothing to the user.
                    if (responce.message.equals("Success")) {
                        modelArrayList.addAll(responce.response.clinics)
                        setAdapter()
                    } else if (responce.message.equals("Uniquekey does not match.")) {
                        // A key-mismatch reply goes to setDefultActivity instead of filling the
                        // list.
                        setDefultActivity()
                    }

                }, { t ->

                    hideProgress()
                    // Every failure offers a retry of the same request
                    try {
                        // A timeout gets its own message. UnknownHostException and
                        // ConnectException share the connection message, and any other throwable
                        // gets the generic failure text.
                        if (t is SocketTimeoutException) {
                            showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    // Re-enters callMedicalGroupList with a fresh request. Nothing
                                    // limits the number of retries, since each new failure shows
                                    // another dialog.
                                    callMedicalGroupList()
                                }
                            }
                        } else if (t is UnknownHostException) {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callMedicalGroupList()
                                }
                            }
                        } else if (t is ConnectException) {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callMedicalGroupList()
                                }
                            }
                        } else {
                            showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    callMedicalGroupList()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    showProgress()
                }, {
                    hideProgress()
                })
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    /**
     * Each call builds a new layout manager and adapter over modelArrayList.
     */
    private fun setAdapter() {


        try {

            val rvMediaGroup = findViewById<RecyclerView>(R.id.rvMediaGroup)
            rvMediaGroup.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvMediaGroup.adapter = RecyclerAdapter<Clinic>(this, modelArrayList,
                object : RecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int, data: BaseData, type: String) {
                        // Items come from modelArrayList, so data is a Clinic.
                        val item = data as Clinic

                        // Only the "click" type opens the detail screen; any other type is
                        // ignored.
                        if (type == "click") {
                            val intent = Intent(this@MedicalGroupActivity, MedicalGroupDetailActivity::class.java)
                            // The id is sent as a string under the key "id", and the name under
                            // "name".
                            intent.putExtra("id", item.id.toString())
                            intent.putExtra("name", item.name)
                            startActivity(intent)
                        }
                    }
                })
            // Tells RecyclerView that changes to its items do not change its own size, so it can
            // skip remeasuring.
            rvMediaGroup.setHasFixedSize(true)

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

}
