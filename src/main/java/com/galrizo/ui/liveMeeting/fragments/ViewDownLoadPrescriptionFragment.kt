package com.galrizo.ui.liveMeeting.fragments

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.galrizo.R

/**
 * Shows the prescription that DownloadPrescription answers with: the address of the document,
 * loaded in a web view. Back returns to My e-prescriptions.
 */
class ViewDownLoadPrescriptionFragment : Fragment(R.layout.fragment_view_prescription) {

    companion object {
        fun newInstance(prescriptionUrl: String) = ViewDownLoadPrescriptionFragment().apply {
            arguments = Bundle().apply { putString("prescriptionUrl", prescriptionUrl) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.ivTitle).setOnClickListener { requireActivity().onBackPressed() }
        view.findViewById<WebView>(R.id.wvPrescription).loadUrl(requireArguments().getString("prescriptionUrl")!!)
    }
}
