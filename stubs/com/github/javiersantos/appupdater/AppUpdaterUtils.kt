/*
 * Stand-in for AppUpdater's AppUpdaterUtils. The store can't be asked here, so the stand-in store is
 * told its version by a setting: the JVM system property appupdater.storeVersion (and
 * appupdater.releaseNotes for the notes). start() compares it with the installed versionName from
 * the PackageManager: none set -> onFailed (store not reached); newer -> onSuccess(update, true);
 * same or older -> onSuccess(update, false). The answer comes on the main thread.
 */
package com.github.javiersantos.appupdater

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.github.javiersantos.appupdater.enums.AppUpdaterError
import com.github.javiersantos.appupdater.enums.UpdateFrom
import com.github.javiersantos.appupdater.objects.Update
import java.net.URL

class AppUpdaterUtils(private val context: Context) {

    interface UpdateListener {
        fun onSuccess(update: Update, isUpdateAvailable: Boolean?)
        fun onFailed(error: AppUpdaterError)
    }

    private var updateFrom = UpdateFrom.GOOGLE_PLAY
    private var listener: UpdateListener? = null

    fun setUpdateFrom(updateFrom: UpdateFrom): AppUpdaterUtils {
        this.updateFrom = updateFrom
        return this
    }

    fun withListener(listener: UpdateListener): AppUpdaterUtils {
        this.listener = listener
        return this
    }

    fun start() {
        val storeVersion = System.getProperty("appupdater.storeVersion")
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        val url = when (updateFrom) {
            UpdateFrom.GOOGLE_PLAY -> URL("https://play.google.com/store/apps/details?id=" + context.packageName)
        }
        Handler(Looper.getMainLooper()).post {
            val listener = listener ?: return@post
            if (storeVersion.isNullOrEmpty()) {
                listener.onFailed(AppUpdaterError.STORE_NOT_REACHED)
            } else {
                val update = Update(System.getProperty("appupdater.releaseNotes") ?: "", url)
                listener.onSuccess(update, compareVersions(storeVersion, installed) > 0)
            }
        }
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing or non-numeric part is 0. */
    private fun compareVersions(a: String, b: String): Int {
        val left = a.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val right = b.split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(left.size, right.size)) {
            val diff = left.getOrElse(i) { 0 }.compareTo(right.getOrElse(i) { 0 })
            if (diff != 0) return diff
        }
        return 0
    }
}
