package com.galrizo

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The application: keeps track of whether one of its activities is on screen. */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                activityVisible = true
            }

            override fun onActivityPaused(activity: Activity) {
                activityVisible = false
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        /** True while an activity of the app is resumed; push messages are not shown then. */
        var activityVisible = false
    }
}
