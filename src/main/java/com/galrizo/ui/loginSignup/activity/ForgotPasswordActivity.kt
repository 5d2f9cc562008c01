/*
 * Reads the user name from the screen, sends it to the forgot-password endpoint through
 * Network.request and shows the reply text in a dialog. The start callback shows the progress
 * dialog and every outcome hides it. A failure offers a retry that runs the whole request again.
 */
package com.galrizo.ui.loginSignup.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.galrizo.R
import com.galrizo.ui.loginSignup.model.ForgotPasswordRequest
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.galrizo.utils.showFailureDialog


import kotlinx.android.synthetic.main.activity_forgot_password.*

import unnamed.ApiProvider
import unnamed.Network

/**
 * Asks the server to reset the password of the entered user name and shows its reply. OK on a
 * "Success" reply returns to the login screen.
 */
class ForgotPasswordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        ivForgotBack.setOnClickListener { finish() }
        cvSubmit.setOnClickListener {
            // Only an exactly empty field is refused; a name made of spaces is sent as typed.
            if (edtUsername.text.toString() == "") {
                toast("Please enter username.")
            } else {
                callForgotPassword()
            }
        }
    }

    private fun callForgotPassword() {
        try {
            val request = ForgotPasswordRequest()
            request.userName = edtUsername.text.toString()
            // Both success and failure hide the progress before their dialog, and doOnEnd hides it
            // again; hideProgress returns at once when none is registered.
            Network.request(
                this,
                ApiProvider.provideApi().forgotPasswordAsync(request = request),
                { res ->
                    hideProgress()
                    showDialog {
                        setMessage(res.response)
                        positiveButton(getString(R.string.str_ok)) {
                            // Any other message keeps this screen open so the user can correct the
                            // name.
                            if (res.message == "Success") finish()
                        }
                    }
                },
                {
                    hideProgress()
                    // The retry reads the field again and builds a new request, so the current
                    // text is what gets sent.
                    showFailureDialog(it) { callForgotPassword() }
                },
                { showProgress() },
                { hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
