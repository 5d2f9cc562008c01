/*
 * Lets the patient pick a document type from a spinner and a file through the system chooser, then
 * posts both as a multipart form. The form also carries the appointment id from the arguments and
 * the stored uniquekey. The chooser's result sets uploadFile, and the upload button needs both
 * that file and a spinner choice other than the first entry. The upload builds its own Retrofit
 * client on ApiProvider.baseUrl with callbacks on the main thread, and CallBackKt routes the reply
 * to onSuccess or onError.
 */
package com.galrizo.ui.bookappointment.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.example.taxiapp.service.api.APIInterface
import com.example.taxiapp.service.api.CallBackKt
import com.galrizo.R
import com.galrizo.base.BaseResponseModel
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.utils.getPathFromUri
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.google.android.material.card.MaterialCardView
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.ApiProvider

/**
 * Uploads one document of the patient's, of a chosen type, with the appointment id it is opened
 * with; Back or a finished upload returns to My appointments.
 */
class UploadFragment : Fragment(R.layout.fragment_upload) {

    companion object {
        /**
         * Tags the chooser request so that onActivityResult can tell its result apart.
         */
        const val FILE_SELECT_CODE = 0
        const val SELECT_IMAGE_CODE = 1

        /**
         * The id goes into the arguments, which survive recreation. callUploadDocument reads it
         * back with !!, so the fragment must be made through newInstance.
         */
        fun newInstance(appointmentId: String) = UploadFragment().apply {
            arguments = Bundle().apply { putString("appointmentId", appointmentId) }
        }
    }

    lateinit var rootView: View
    /**
     * Set in onAttach, and the cast there throws ClassCastException unless the host is
     * PatientDashboardActivity.
     */
    var dashboardActivity: PatientDashboardActivity? = null
    /**
     * Stays null until a chosen file resolves to a path, and the upload button refuses to send
     * without it.
     */
    var uploadFile: File? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        dashboardActivity = context as PatientDashboardActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // Back pops this fragment when it was opened through loadFragment.
        rootView.findViewById<ImageView>(R.id.ivTitle).setOnClickListener { dashboardActivity!!.onBackPressed() }
        rootView.findViewById<Spinner>(R.id.spinner).adapter = ArrayAdapter(
            dashboardActivity!!, android.R.layout.simple_spinner_dropdown_item,
            resources.getStringArray(R.array.upload_document_types)
        )
        rootView.findViewById<MaterialCardView>(R.id.cvChooseFile).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            // Any MIME type is accepted, and CATEGORY_OPENABLE limits the results to content that
            // can be opened as a stream.
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE)
        }
        rootView.findViewById<MaterialCardView>(R.id.cvUpload).setOnClickListener {
            // Position 0 counts as no type chosen, so the first entry of upload_document_types is
            // never sent.
            if (rootView.findViewById<Spinner>(R.id.spinner).selectedItemPosition == 0) {
                dashboardActivity!!.toast("Please select document type")
            } else if (uploadFile == null) {
                dashboardActivity!!.toast("No file chosen")
            } else {
                callUploadDocument()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FILE_SELECT_CODE && resultCode == Activity.RESULT_OK) {
            // On RESULT_OK both the Intent and its Uri are expected to be present. A Uri that
            // getPathFromUri cannot turn into a path is ignored, which leaves any earlier choice
            // in place.
            val path = getPathFromUri(requireContext(), data!!.data!!)
            if (path != null) {
                uploadFile = File(path)
                rootView.findViewById<TextView>(R.id.tvPath).text = path
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Retry runs this again from the start, with a new client and a fresh read of the spinner and
     * uploadFile.
     */
    fun callUploadDocument() {
        dashboardActivity!!.showProgress()
        // This is the content type of the three text parts: appointment id, document type and
        // uniquekey.
        val text = "text/plain".toMediaTypeOrNull()
        // The file is sent under the form name "File", together with its own file name.
        val file = MultipartBody.Part.createFormData(
            "File", uploadFile!!.name, uploadFile!!.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        )
        // A type's number is its place in upload_document_types: 1 Medical Letters ... 5 Misc Images.
        val documentType = rootView.findViewById<Spinner>(R.id.spinner).selectedItemPosition.toString()
        // callbackExecutor runs both reply blocks on the main thread, so they may touch dialogs
        // and the activity.
        Retrofit.Builder()
            .baseUrl(ApiProvider.baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(ContextCompat.getMainExecutor(requireContext()))
            .build().create(APIInterface::class.java)
            .patientDocumentUploadAsync(
                requireArguments().getString("appointmentId")!!.toRequestBody(text),
                documentType.toRequestBody(text),
                dashboardActivity!!.loadPreferences("uniquekey").toRequestBody(text),
                file
            ).enqueue(CallBackKt<BaseResponseModel>().apply {
                onSuccess {
                    dashboardActivity!!.hideProgress()
                    // A parsed body with "Success" toasts its response and goes Back. A body with
                    // any other message, except the key mismatch, shows its response in a dialog
                    // and stays open.
                    if (it.message == "Success") {
                        dashboardActivity!!.toast(it.response)
                        dashboardActivity!!.onBackPressed()
                    } else if (it.message == "Uniquekey does not match.") {
                        requireActivity().setDefultActivity()
                    } else {
                        dashboardActivity!!.showDialog {
                            setMessage(it.response)
                            positiveButton(getString(R.string.str_ok))
                        }
                    }
                }
                // This gets the error body text, the HTTP message or the exception's message, and
                // it also runs for a successful status with an empty body. Retry re-sends using
                // whatever type and file are chosen by then.
                onError {
                    dashboardActivity!!.hideProgress()
                    dashboardActivity!!.showDialog {
                        setMessage(it)
                        positiveButton(getString(R.string.evp_retry)) { callUploadDocument() }
                    }
                }
            })
    }
}
