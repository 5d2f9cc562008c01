/*
 * One activity serves two levels of the same screen, chosen by whether an "id" extra is present.
 * Both loads go through Network.request, with progress shown around the call and a failure dialog
 * whose retry repeats that exact call. Both feed one generic setAdapter over a single
 * RecyclerView. Its click handler tells the levels apart by the row's runtime type, so a
 * speciality row starts this activity again with the doctor-level extras.
 */
package com.galrizo.ui.dashboard.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.R
import com.galrizo.base.BaseData
import com.galrizo.base.RecyclerAdapter
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctor
import com.galrizo.ui.dashboard.model.specialist.response.Speciality
import com.galrizo.utils.hideProgress
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showProgress
import com.galrizo.utils.showFailureDialog
import org.json.JSONObject
import unnamed.ApiProvider
import unnamed.Network

/**
 * Lists the specialities. Started again with a speciality's "id" and "name", it lists that
 * speciality's doctors instead; a doctor opens DoctorProfileActivity with its "id".
 */
class SpecialistActivity : AppCompatActivity() {
    /**
     * Each level fills just one of these two lists; the other stays empty for the life of the
     * instance.
     */
    private var specialityArrayList = ArrayList<Speciality>()
    private var doctorArrayList = ArrayList<SpecialistDoctor>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_specialist)
        findViewById<ImageView>(R.id.ivSpecialistBack).setOnClickListener { finish() }
        val specialityId = intent.getStringExtra("id")
        // Only the absence of the extra selects the speciality level; an id of "" would still go
        // to callSpecialistList.
        if (specialityId == null) {
            callSpecialityList()
        } else {
            findViewById<TextView>(R.id.tvSpecialistTitle).text = intent.getStringExtra("name")
            callSpecialistList(specialityId)
        }
    }

    fun callSpecialityList() {
        // An empty JSONObject is sent as the body, so no fields are set for this call.
        Network.request(this, ApiProvider.provideApi().getSpecialistAsync(request = JSONObject()),
            {
                if (it.message == "Success") {
                    specialityArrayList.addAll(it.response.speciality)
                    setAdapter(specialityArrayList)
                } else if (it.message == "Uniquekey does not match.") {
                    setDefultActivity()
                }
            }, { showFailureDialog(it) { callSpecialityList() } }, { showProgress() }, { hideProgress() })
    }

    fun callSpecialistList(specialityId: String) {
        val request = BaseRequestModel()
        // The id is the string made by id.toString() in setAdapter, for example 12 becomes "12".
        request.id = specialityId
        Network.request(this, ApiProvider.provideApi().getSpecialistBySpecialityAsync(request = request),
            {
                if (it.message == "Success") {
                    doctorArrayList.addAll(it.response.specialist)
                    setAdapter(doctorArrayList)
                } else if (it.message == "Uniquekey does not match.") {
                    setDefultActivity()
                }
            }, { showFailureDialog(it) { callSpecialistList(specialityId) } }, { showProgress() }, { hideProgress() })
    }

    /**
     * Generic over the row type so that both levels share one adapter. Navigation is chosen by
     * is-checks on the row, not by the type string, so any click type navigates.
     */
    private fun <T : BaseData> setAdapter(list: ArrayList<T>) {
        val rvSpecialist = findViewById<RecyclerView>(R.id.rvSpecialist)
        rvSpecialist.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvSpecialist.adapter = RecyclerAdapter(this, list, object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, data: BaseData, type: String) {
                if (data is Speciality) {
                    // This starts a new instance of this same activity, which then takes the
                    // doctor branch in onCreate.
                    val intent = Intent(this@SpecialistActivity, SpecialistActivity::class.java)
                    intent.putExtra("id", data.id.toString())
                    intent.putExtra("name", data.name)
                    startActivity(intent)
                } else if (data is SpecialistDoctor) {
                    val intent = Intent(this@SpecialistActivity, DoctorProfileActivity::class.java)
                    intent.putExtra("id", data.id.toString())
                    startActivity(intent)
                }
            }
        })
    }
}
