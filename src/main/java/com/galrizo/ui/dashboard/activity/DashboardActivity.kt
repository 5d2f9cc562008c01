/*
 * Landing screen that, once its layout is set, starts a Google Play update check and a request
 * that saves a session id and API key. It also fills the footer text, starts a blinking label and
 * wires its buttons and cards to the specialist, family, special clinic, partner clinic, login and
 * sign-up screens. Every time it resumes, setViews reads the stored "uniquekey" and "name"
 * preferences to choose between the login and sign-up cards and a continue card. Touch dispatch
 * hides the soft keyboard on a press that isShouldHideKeyboard accepts.
 */
package com.galrizo.ui.dashboard.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.loginSignup.activity.LoginActivity
import com.galrizo.ui.loginSignup.activity.SignUpActivity
import com.galrizo.utils.AppConstants
import com.galrizo.utils.blink
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.savePreferences
import com.galrizo.utils.showDialog
import com.github.javiersantos.appupdater.AppUpdaterUtils
import com.github.javiersantos.appupdater.enums.AppUpdaterError
import com.github.javiersantos.appupdater.enums.UpdateFrom
import com.github.javiersantos.appupdater.objects.Update
import com.google.android.material.card.MaterialCardView
import unnamed.ApiProvider
import unnamed.Network

class DashboardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // Both the update check and the session request report their results only through listener
        // callbacks; nothing below depends on those results.
        checkAppUpdate()
        getGlobalSession()
        val txtCitrus = findViewById<TextView>(R.id.txtCitrus)
        // Html.fromHtml turns the br tags into line breaks and the B tag into bold text, giving a
        // three-line footer.
        txtCitrus.text = Html.fromHtml("A Project Managed By<br><B>Northwind Care</B><br>www.northwind-care.example")

        val tvFamily = findViewById<TextView>(R.id.tvFamily)
        // The blink is started once per creation, not again on resume.
        tvFamily.blink()

        findViewById<AppCompatButton>(R.id.btnAppointment).setOnClickListener {
            val intent = Intent(this@DashboardActivity, SpecialistActivity::class.java)
            startActivity(intent)
        }

        findViewById<MaterialCardView>(R.id.cvFamily).setOnClickListener {
            val intent = Intent(this@DashboardActivity, DashboardTabsActivity::class.java)
            startActivity(intent)
        }

        findViewById<AppCompatButton>(R.id.btnOurSpecialClinics).setOnClickListener {
            val intent = Intent(this@DashboardActivity, SpecialClinicsActivity::class.java)
            startActivity(intent)
        }

        findViewById<AppCompatButton>(R.id.btnPartnerClinics).setOnClickListener {
            val intent = Intent(this@DashboardActivity, PartnerClinicsActivity::class.java)
            startActivity(intent)
        }

        // The login and sign-up cards get their click listeners once here; setViews only changes
        // whether they are visible.
        findViewById<MaterialCardView>(R.id.cvLogin).setOnClickListener {
            startActivity(Intent(this@DashboardActivity, LoginActivity::class.java))
        }
        findViewById<MaterialCardView>(R.id.cvSignup).setOnClickListener {
            val intent = Intent(this@DashboardActivity, SignUpActivity::class.java)
            startActivity(intent)
        }

    }

    override fun onResume() {
        super.onResume()
        // Visibility is decided on every resume rather than once in onCreate, so after logging in
        // or signing up elsewhere and coming back, the cards match the current uniquekey.
        setViews()
    }

    private fun setViews() {
        // With an empty uniquekey, the login and sign-up cards are shown and the continue card is
        // hidden. Otherwise only the continue card is shown.
        if (loadPreferences(this, "uniquekey") == "") {
            findViewById<MaterialCardView>(R.id.cvSignup).visibility = View.VISIBLE
            findViewById<MaterialCardView>(R.id.cvLogin).visibility = View.VISIBLE
            findViewById<MaterialCardView>(R.id.cvContinue).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llLoginSignup).visibility = View.GONE
            findViewById<TextView>(R.id.tvSignUp).visibility = View.GONE
        } else {
            findViewById<MaterialCardView>(R.id.cvSignup).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.cvLogin).visibility = View.GONE
            // With a stored name of "Sam" the card reads "Continue as Sam".
            findViewById<TextView>(R.id.tvContinue).text =
                "Continue as " + loadPreferences(this, "name")
            findViewById<MaterialCardView>(R.id.cvContinue).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llLoginSignup).visibility = View.GONE
            findViewById<TextView>(R.id.tvSignUp).visibility = View.GONE

            // These listeners are set again on every resume in this branch; a new click listener
            // replaces the old one, so repeated resumes do not stack handlers.
            findViewById<TextView>(R.id.tvLogin).setOnClickListener {
                val intent = Intent(this@DashboardActivity, SignUpActivity::class.java)
                startActivity(intent)
            }
            findViewById<TextView>(R.id.tvSignUp).setOnClickListener {
                val intent = Intent(
                    this@DashboardActivity, SignUpActivity::class.java
                )
                startActivity(intent)
            }
            findViewById<MaterialCardView>(R.id.cvContinue).setOnClickListener {
                val intent = Intent(
                    this@DashboardActivity, PatientDashboardActivity::class.java
                )
                // The "SingUp" extra is passed with the same string as key and value.
                intent.putExtra("SingUp", "SingUp")
                startActivity(intent)
                // Finishing removes the dashboard from the back stack, so Back from the patient
                // dashboard does not return here.
                finish()
            }

        }
    }
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the initial press is checked, so moves and the lift of the same gesture do not try
        // to hide the keyboard again.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                try {
                    val imm =
                        getSystemService(
                            INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        v!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The event is always passed on, so the tapped view still gets it whether or not the
        // keyboard was hidden.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Stores the id of the session in which doctors answer availability queries, and its API key;
     * the doctor screens and rows build their sessions from them. A failure is only logged.
     */
    private fun getGlobalSession() {
        // Of the four lambdas after the call, the first saves the session data and the second logs
        // its argument; the last two are empty.
        Network.request(this, ApiProvider.provideApi().getGlobalSessionID(), {
            // Any message other than exactly "Success" leaves the saved session id and API_KEY
            // unchanged.
            if (it.message == "Success") {
                savePreferences("sessionID", it.response.sessionID)
                // Unlike the session id, the key goes into the shared AppConstants field, not into
                // preferences.
                AppConstants.API_KEY = it.response.ApiKey
            }
        }, { Log.d("getGlobalSessionID", it.toString()) }, {}, {})
    }

    private fun checkAppUpdate() {
        try {
            // The try covers only building and starting the check; exceptions thrown later inside
            // the listener callbacks are not caught by it.
            AppUpdaterUtils(this)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .withListener(object : AppUpdaterUtils.UpdateListener {
                    override fun onSuccess(update: Update, isUpdateAvailable: Boolean?) {
                        // When no update is available nothing is shown.
                        if (isUpdateAvailable!!) {
                            showDialog {
                                // Because the dialog cannot be cancelled, Back and taps outside it
                                // do not dismiss it; its one button is the only way to act on it.
                                setCancelable(false)
                                setTitle("Update available")
                                setMessage(update.releaseNotes)
                                positiveButton("Update Now") {
                                    try {
                                        // First tries the store app through the market scheme
                                        // built by intentToUpdate.
                                        startActivity(intentToUpdate())
                                    } catch (e: ActivityNotFoundException) {
                                        // Fall back to the download URL when no store app can open the link
                                        val intent = Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(update.urlToDownload.toString())
                                        )
                                        startActivity(intent)
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailed(error: AppUpdaterError) {
                        // The error value is not read: every failure logs the same fixed text and
                        // shows no dialog.
                        Log.d("AppUpdater Error", "Something went wrong")
                    }

                }).start()
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a view intent for the market scheme with the app's package id; it resolves only when
     * an installed app handles that scheme, which is why the caller catches
     * ActivityNotFoundException.
     */
    internal fun intentToUpdate(): Intent {
        return Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=com.galrizo")
        )
    }
}
