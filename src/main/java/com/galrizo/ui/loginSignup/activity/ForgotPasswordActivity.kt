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

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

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
            Network.request(
                this,
                ApiProvider.provideApi().forgotPasswordAsync(request = request),
                { res ->
                    hideProgress()
                    showDialog {
                        setMessage(res.response)
                        positiveButton(getString(R.string.str_ok)) {
                            if (res.message == "Success") finish()
                        }
                    }
                },
                {
                    hideProgress()
                    // Every failure dialog retries the same request on OK.
                    val message = when (it) {
                        is SocketTimeoutException -> R.string.str_timeout
                        is UnknownHostException, is ConnectException -> R.string.str_connection
                        else -> R.string.str_fail
                    }
                    showDialog {
                        setMessage(resources.getString(message))
                        positiveButton(getString(R.string.str_ok)) {
                            callForgotPassword()
                        }
                    }
                },
                { showProgress() },
                { hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
