package com.galrizo.ui.bookappointment.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.R
import com.galrizo.ui.bookappointment.fragment.BookAppointmentFragment
import com.galrizo.ui.bookappointment.fragment.EditProfileFragment
import com.galrizo.ui.bookappointment.fragment.MyAppointmentFragment
import com.galrizo.ui.bookappointment.fragment.MyePrescriptionFragment
import com.google.android.material.navigation.NavigationView

/**
 * The patient's drawer: its menu swaps the fragments in flContainer, and the fragments open their
 * own sub-screens with loadFragment, which Back returns from.
 */
class PatientDashboardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patient_dashboard)
        findViewById<NavigationView>(R.id.navView).setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.nav_connect_doctor -> openMenuFragment(BookAppointmentFragment())
                R.id.nav_my_appointment -> openMenuFragment(MyAppointmentFragment())
                R.id.nav_my_eprescription -> openMenuFragment(MyePrescriptionFragment())
                R.id.nav_edit_profile -> openMenuFragment(EditProfileFragment())
            }
            true
        }
        if (savedInstanceState == null) {
            // "from"="instant" comes after joining a doctor's waiting room, which My appointments
            // shows; a sign-up, a login or the end of a consultation opens Connect with doctor.
            openMenuFragment(
                if (intent.getStringExtra("from") == "instant") MyAppointmentFragment() else BookAppointmentFragment()
            )
        }
    }

    fun loadFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).addToBackStack(null).commit()
    }

    private fun openMenuFragment(fragment: Fragment) {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commit()
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
    }

    /**
     * The title icon of every fragment calls this: it opens the drawer, or closes it when it is open.
     */
    fun closeDrawer() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * The patient joined doctorId's waiting room: that doctor's appointments in My appointments
     * blink, and their live icon goes to the meeting.
     */
    fun doctorAvailable(doctorId: String, response: String) {
        val fragment = supportFragmentManager.findFragmentById(R.id.flContainer)
        if (fragment is MyAppointmentFragment) {
            fragment.modelArrayList.filter { it.specialistId.toString() == doctorId }.forEach { it.isBlink = true }
            fragment.rootView.findViewById<RecyclerView>(R.id.rvMyAppointment).adapter?.notifyDataSetChanged()
        }
    }
}
