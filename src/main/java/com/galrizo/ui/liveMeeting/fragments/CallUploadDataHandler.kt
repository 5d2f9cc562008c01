/*
 * Attaches the response and failure callbacks for a file upload made from HomeFragment's upload
 * dialog. On a "Success" reply it shows the server text, resets the dialog's path, name and
 * spinner, drops the chosen file, sends the category over the session and closes the dialog. A
 * key-mismatch message leads to setDefultActivity, and any other message appears in an OK dialog.
 * On a network failure it offers a retry that runs callUploadData again. Both callbacks hide the
 * progress indicator before doing anything else.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.widget.EditText
import android.widget.TextView
import com.galrizo.R
import com.galrizo.base.BaseResponseModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast
import com.example.taxiapp.service.api.CallBackKt
import retrofit2.Response

class CallUploadDataHandler(private val fragment: HomeFragment):(CallBackKt<BaseResponseModel>)->Unit {
    override fun invoke(callBackKt: CallBackKt<BaseResponseModel>) {
        callBackKt.onResponse = { response: Response<BaseResponseModel> ->
            try {
                // Progress is hidden before the branches run, so every outcome clears it unless
                // mainActivity is null.
                hideProgress(fragment.mainActivity!!)
                if (response.isSuccessful) {
                    if (response.body()!!.message.equals("Success")) {
                        fragment.mainActivity!!.toast(response.body()!!.response)
                        fragment.dialog!!.findViewById<TextView>(R.id.tvPath).text = ""
                        fragment.spinner!!.setSelection(0)
                        fragment.dialog!!.findViewById<EditText>(R.id.edtName).setText("")
                        // With the file cleared, the next upload needs a new file to be picked.
                        fragment.uploadFile = null
                        // Map the document category to the numeric id signalled to the doctor
                        when (fragment.type) {
                            "Lab Reports" -> fragment.type = 3.toString()
                            "Misc Images" -> fragment.type = 5.toString()
                            "Audio and Video files" -> fragment.type = 6.toString()
                        }
                        // Category values other than the three mapped ones are sent unchanged.
                        fragment.mSession.sendSignal("alertDoctor", fragment.type)
                        fragment.dialog!!.dismiss()
                    } else {
                        if (response.body()!!.message.equals("Uniquekey does not match.")) {
                            // The session key does not match, so the reply is handed to
                            // setDefultActivity instead of being shown.
                            setDefultActivity(fragment.requireActivity())
                        } else {
                            fragment.mainActivity!!.showDialog {
                                setMessage(response.body()!!.message)
                                positiveButton(fragment.getString(R.string.str_ok)) { }
                            }
                        }
                    }
                } else {
                    // For a non-2xx reply, the toast text is the "Response" field of the error
                    // body's JSON.
                    if (response.errorBody().toString() != "") fragment.mainActivity!!.toast(returnJsonObject(response.errorBody()!!).getString("Response"))
                }
            } catch (e: Exception) {
                // Any exception here, such as one from a null body or an error body with no JSON
                // "Response", is printed and shown to the user as a failure.
                e.printStackTrace()
                fragment.mainActivity?.run { toast(getString(R.string.str_fail)) }
            }
        }
        // If the error is null, e!! throws, the exception is only printed, and no dialog appears.
        callBackKt.onFailure = { e ->
            try {
                hideProgress(fragment.mainActivity!!)
                fragment.mainActivity!!.showDialog {
                    setMessage(e!!.message)
                    positiveButton(fragment.getString(R.string.evp_retry)) {
                        // The retry starts a new upload first and then dismisses the upload
                        // dialog.
                        fragment.callUploadData()
                        fragment.dialog!!.dismiss()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
