/*
 * Second-level menu whose three buttons open the family doctor, medical institutions and medical
 * group screens. Both its back icon and the system Back return to a new DashboardActivity in a
 * fresh task. Touch dispatch hides the soft keyboard on presses that isShouldHideKeyboard accepts,
 * in the same way as the dashboard.
 */
package com.galrizo.ui.dashboard.activity

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.galrizo.R
import com.galrizo.utils.isShouldHideKeyboard
import android.widget.ImageView

class DashboardTabsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_tabs)
        // The button with id btnAppointment opens FamilyDoctorActivity here, not the specialist
        // screen that the same id opens on the dashboard.
        findViewById<AppCompatButton>(R.id.btnAppointment).setOnClickListener {
            val intent = Intent(this, FamilyDoctorActivity::class.java)
            startActivity(intent)
        }
        findViewById<AppCompatButton>(R.id.btnFamily).setOnClickListener {
            val intent = Intent(this, MedicalInstitutionsActivity::class.java)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.ivMedicaldBack).setOnClickListener {
            val intent = Intent(this, DashboardActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the task before the start, so the new
            // dashboard is the only activity left and its onCreate runs again, repeating the
            // update check and session request.
            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK
                    or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
        findViewById<AppCompatButton>(R.id.btnDentist).setOnClickListener {
            val intent = Intent(this, MedicalGroupActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed already finishes this activity; the dashboard is still started
        // afresh in a cleared task.
        super.onBackPressed()
        val intent = Intent(this, DashboardActivity::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK
                or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    override fun onResume() {
        // The override only calls the superclass and adds nothing.
        super.onResume()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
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
                    // A failure to hide the keyboard is printed and ignored, so the touch still
                    // reaches super.dispatchTouchEvent.
                    e.printStackTrace()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
