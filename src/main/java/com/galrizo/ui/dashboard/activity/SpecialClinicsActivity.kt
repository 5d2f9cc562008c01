/*
 * Loads a clinic list through Network.request and shows it in a vertical RecyclerView. onCreate
 * sets the layout and retitles the screen when the instance is a PartnerClinicsActivity, then
 * starts callClinicList. A "Success" reply appends the clinics to modelArrayList and builds the
 * adapter over that list. The same runtime type check sets the request's partner flag, so the
 * subclass changes both the title and the data without overriding anything.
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
import com.galrizo.ui.dashboard.model.specialPartnerClinic.BaseRequestClinicModel
import com.galrizo.ui.dashboard.model.specialPartnerClinic.Clinic
import com.galrizo.utils.hideProgress
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showProgress
import com.galrizo.utils.showFailureDialog
import unnamed.ApiProvider
import unnamed.Network

/**
 * Lists our special clinics (PartnerClinicsActivity: the partner clinics). "Check availability"
 * opens the clinic's specialists in MedicalInstitutionsDetailActivity.
 */
open class SpecialClinicsActivity : AppCompatActivity() {
    /**
     * Filled only by callClinicList's success branch and handed to the adapter by reference.
     */
    private var modelArrayList = ArrayList<Clinic>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_clinics)
        if (this is PartnerClinicsActivity) {
            findViewById<TextView>(R.id.tvSpecialClinicsTitle).text = getString(R.string.str_partner_clinics)
        }
        findViewById<ImageView>(R.id.ivSpecialClinicsBack).setOnClickListener { finish() }
        callClinicList()
    }

    fun callClinicList() {
        val request = BaseRequestClinicModel()
        // True only when this is the PartnerClinicsActivity subclass, false for the base screen.
        request.isPartner = this is PartnerClinicsActivity
        Network.request(this, ApiProvider.provideApi().getClinicListAsync(request = request),
            {
                // Only two messages are acted on; any other message leaves the list empty and
                // shows no dialog. Thrown failures go to showFailureDialog, whose retry calls this
                // same method again.
                if (it.message == "Success") {
                    modelArrayList.addAll(it.response.clinics)
                    setAdapter()
                } else if (it.message == "Uniquekey does not match.") {
                    setDefultActivity()
                }
            }, { showFailureDialog(it) { callClinicList() } }, { showProgress() }, { hideProgress() })
    }

    private fun setAdapter() {
        val rvSpecialClinics = findViewById<RecyclerView>(R.id.rvSpecialClinics)
        rvSpecialClinics.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The listener acts only on the type string "click", and other type strings are ignored.
        rvSpecialClinics.adapter = RecyclerAdapter(this, modelArrayList, object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, data: BaseData, type: String) {
                // The cast holds because the adapter is given only modelArrayList, which holds
                // Clinic rows.
                val item = data as Clinic
                if (type == "click") {
                    val intent = Intent(this@SpecialClinicsActivity, MedicalInstitutionsDetailActivity::class.java)
                    // The Int id is sent as a string extra under "id".
                    intent.putExtra("id", item.id.toString())
                    startActivity(intent)
                }
            }
        })
    }
}
