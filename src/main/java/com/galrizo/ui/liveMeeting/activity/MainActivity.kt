package com.galrizo.ui.liveMeeting.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.galrizo.R
import com.galrizo.ui.liveMeeting.fragments.HomeFragment

/**
 * The live consultation: hosts HomeFragment, whose arguments are the extras this activity is
 * started with ("appointmentId").
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            val fragment = HomeFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, fragment).commit()
        }
    }
}
