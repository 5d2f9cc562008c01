/*
 * Chooses the package of an installed browser that can show a URL in a Custom Tab.
 * getPackageNameToUse asks the PackageManager for VIEW handlers, keeps those that also offer the
 * Custom Tabs connection service, and picks one by a fixed preference.
 * hasSpecializedHandlerIntents only decides whether the default handler may be picked. The result
 * lives in the companion's sPackageNameToUse, which all instances share, so once it is set it is
 * returned at once.
 */
package com.galrizo.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

import java.util.ArrayList

class CustomTabHelper {

    /**
     * A null result is not cached, so the next call queries again. A cached name is returned
     * whatever url is passed.
     */
    fun getPackageNameToUse(context: Context, url: String): String? {
        if (sPackageNameToUse != null) return sPackageNameToUse

        val pm = context.packageManager

        // Get default VIEW intent handler.
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0)
        var defaultViewHandlerPackageName: String? = null
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName
        }
        // Get all apps that can handle VIEW intents.
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
        val packagesSupportingCustomTabs = ArrayList<String>()
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = ACTION_CUSTOM_TABS_CONNECTION
            serviceIntent.setPackage(info.activityInfo.packageName)
            // A package qualifies only if it resolves a service for the Custom Tabs action within
            // that same package.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }
        when {
            packagesSupportingCustomTabs.isEmpty() -> {
                sPackageNameToUse = null
            }
            packagesSupportingCustomTabs.size == 1 -> {
                sPackageNameToUse = packagesSupportingCustomTabs[0]
            }
            // With two or more candidates, the default handler wins if it is one of them and no
            // app claims this URL by host and path. Otherwise the four fixed names are tried in
            // order, and if none is present the result stays null.
            !TextUtils.isEmpty(defaultViewHandlerPackageName)
                    && !hasSpecializedHandlerIntents(context, activityIntent)
                    && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName) -> {
                sPackageNameToUse = defaultViewHandlerPackageName
            }
            packagesSupportingCustomTabs.contains(STABLE_PACKAGE) -> {
                sPackageNameToUse = STABLE_PACKAGE
            }
            packagesSupportingCustomTabs.contains(BETA_PACKAGE) -> {
                sPackageNameToUse = BETA_PACKAGE
            }
            packagesSupportingCustomTabs.contains(DEV_PACKAGE) -> {
                sPackageNameToUse = DEV_PACKAGE
            }
            packagesSupportingCustomTabs.contains(LOCAL_PACKAGE) -> {
                sPackageNameToUse = LOCAL_PACKAGE
            }
        }
        return sPackageNameToUse
    }

    /**
     * Returns true at the first handler whose resolved filter lists at least one data authority
     * and one data path. No handlers, or a RuntimeException from the query, give false.
     */
    private fun hasSpecializedHandlerIntents(context: Context, intent: Intent): Boolean {
        try {
            val pm = context.packageManager
            val handlers = pm.queryIntentActivities(
                intent,
                PackageManager.GET_RESOLVED_FILTER
            )
            if (handlers == null || handlers.size == 0) {
                return false
            }
            for (resolveInfo in handlers) {
                val filter = resolveInfo.filter ?: continue
                if (filter.countDataAuthorities() == 0
                    || filter.countDataPaths() == 0
                ) {
                    continue
                }
                if (resolveInfo.activityInfo == null) {
                    continue
                }
                return true
            }
        } catch (e: RuntimeException) {
        }
        return false
    }

    companion object {
        private const val ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService"
        var sPackageNameToUse: String? = null
        var STABLE_PACKAGE = "com.android.chrome"
            private set
        var BETA_PACKAGE = "com.chrome.beta"
            private set
        var DEV_PACKAGE = "com.chrome.dev"
            private set
        var LOCAL_PACKAGE = "com.google.android.apps.chrome"
            private set
    }
}
