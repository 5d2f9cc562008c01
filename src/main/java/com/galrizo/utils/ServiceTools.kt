package com.galrizo.utils

import android.app.ActivityManager
import android.content.Context

object ServiceTools {

    /** True while a service of this app with the given class is running. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context?, serviceClass: Class<*>): Boolean {
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }
}
