/*
 * Builds and shows the document-upload dialog on click, and stores the dialog, its spinner and the
 * chosen type on the HomeFragment so the fragment's other methods can read them. The type starts
 * as the placeholder entry and follows each spinner selection. The choose-file card asks for
 * permission, and the upload card calls callUploadData only when uploadFile returns true.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.galrizo.R

class DialogSetupListener(val outer: HomeFragment): View.OnClickListener {
    override fun onClick(view: View) {
        // Each click creates a new Dialog and replaces outer.dialog; activity!! throws if the
        // fragment is detached.
        outer.dialog = Dialog(outer.activity!!, R.style.Widget_Easy_AlertDialog)
        outer.dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        outer.dialog!!.setCancelable(true)
        outer.dialog!!.setContentView(R.layout.dialog_upload_doc);
        val myList = ArrayList<String>()
        myList.add("Select Type")
        myList.add("Lab Reports")
        myList.add("Misc Images")
        val dataAdapter = ArrayAdapter(outer.activity!!,
            android.R.layout.simple_spinner_dropdown_item, myList)
        outer.spinner = outer.dialog!!.findViewById<Spinner>(R.id.spinner)
        outer.spinner!!.adapter = dataAdapter
        dataAdapter.notifyDataSetChanged()
        outer.spinner!!.setSelection(0)
        // Resets any type left over from an earlier dialog to the placeholder, so it matches entry
        // 0.
        outer.type = "Select Type"
        outer.spinner!!.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Toast.makeText(outer.activity!!, "Please select document type", Toast.LENGTH_LONG).show()
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Stores the label itself, so picking entry 0 sets type back to the placeholder
                // text "Select Type".
                val speciality: String = parent!!.getItemAtPosition(position) as String
                outer.type = speciality
            }
        }
        outer.dialog!!.findViewById<ImageView>(R.id.ivTitle).setOnClickListener {
            outer.dialog!!.dismiss()
        }
        outer.dialog!!.findViewById<CardView>(R.id.cvChooseFile).setOnClickListener {
            outer.getPermission()
        }
        outer.dialog!!.findViewById<CardView>(R.id.cvUpload).setOnClickListener {
            if (outer.uploadFile()) {
                outer.callUploadData()
            }

        }
        outer.dialog!!.show()
    }
}
