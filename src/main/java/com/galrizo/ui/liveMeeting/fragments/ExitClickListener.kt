/*
 * Asks for confirmation on click. On Yes it stops the music service, disconnects the session and
 * restarts at the patient dashboard; on No it only dismisses the dialog.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.content.DialogInterface
import android.content.Intent
import android.view.View

import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ExitClickListener(val outer:HomeFragment): View.OnClickListener {
    override fun onClick(view: View) {
        MaterialAlertDialogBuilder(outer.activity!!)
            .setMessage("Are you sure you want to exit?")
            .setPositiveButton("Yes") { di: DialogInterface, i: Int ->
                di.dismiss()
                outer.stopMusicService()
                outer.disconnectSession()
                val intent = Intent(outer.activity!!, PatientDashboardActivity::class.java)
                // NEW_TASK combined with CLEAR_TASK clears the existing task, so Back cannot
                // return to the meeting screens.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.putExtra("SingUp", "SingUp")
                outer.activity!!.startActivity(intent)
                // Finished after startActivity, so the dashboard is launched from an activity that
                // is still alive.
                outer.activity!!.finish()
            }
            .setNegativeButton("No") { di: DialogInterface, i: Int ->
                di.dismiss()
            }
            .show()
    }
}
