/*
 * Stand-in for eazypermissions' coroutine PermissionManager. It asks through the real Android calls:
 * ContextCompat.checkSelfPermission first; if anything is missing, a headless androidx Fragment
 * calls requestPermissions and its onRequestPermissionsResult resumes the suspended caller with a
 * PermissionResult (see PermissionResult.kt). Runs on the main thread whatever the caller's is.
 */
package com.eazypermissions.coroutinespermission

import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.eazypermissions.common.model.PermissionResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Each request adds a fresh fragment tagged with its request code, and the suspended caller
 * resumes once with a result classified from the grant array. Cancelling only detaches the
 * callback, so the system dialog may still answer, and an empty answer counts as PermissionDenied.
 */
object PermissionManager {

    suspend fun requestPermissions(fragment: Fragment, requestCode: Int, vararg permissions: String): PermissionResult =
        withContext(Dispatchers.Main) { request(fragment.requireContext(), fragment.childFragmentManager, requestCode, permissions) }

    suspend fun requestPermissions(activity: AppCompatActivity, requestCode: Int, vararg permissions: String): PermissionResult =
        withContext(Dispatchers.Main) { request(activity, activity.supportFragmentManager, requestCode, permissions) }

    private suspend fun request(context: Context, manager: FragmentManager, requestCode: Int, permissions: Array<out String>): PermissionResult {
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            return PermissionResult.PermissionGranted(requestCode)
        }
        return suspendCancellableCoroutine { continuation ->
            val asker = PermissionFragment()
            asker.onResult = { if (continuation.isActive) continuation.resume(it) }
            manager.beginTransaction().add(asker, PermissionFragment.TAG + requestCode).commitNowAllowingStateLoss()
            @Suppress("DEPRECATION")
            asker.requestPermissions(arrayOf(*permissions), requestCode)
            continuation.invokeOnCancellation { asker.onResult = null }
        }
    }

    /** Headless fragment that owns one permission request and removes itself once answered. */
    class PermissionFragment : Fragment() {
        internal var onResult: ((PermissionResult) -> Unit)? = null

        @Suppress("OverridingDeprecatedMember", "DEPRECATION")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
            val result = when {
                permissions.isEmpty() || grantResults.isEmpty() -> PermissionResult.PermissionDenied(requestCode)
                denied.isEmpty() -> PermissionResult.PermissionGranted(requestCode)
                denied.any { shouldShowRequestPermissionRationale(it) } -> PermissionResult.ShowRational(requestCode)
                else -> PermissionResult.PermissionDeniedPermanently(requestCode)
            }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            onResult?.invoke(result)
            onResult = null
        }

        companion object {
            const val TAG = "eazypermissions.request."
        }
    }
}
