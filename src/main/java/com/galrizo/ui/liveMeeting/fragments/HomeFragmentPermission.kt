/*
 * Suspends on the main thread while asking for read and write external storage permission, then
 * passes the user's answer to handleResult.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.Manifest
import com.eazypermissions.common.model.PermissionResult
import com.eazypermissions.coroutinespermission.PermissionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeFragment.requestStoragePermission() {

    withContext(Dispatchers.Main) {
        // Throws if mainActivity is null, so the fragment must be attached to it.
        val permissionResult: PermissionResult = PermissionManager.requestPermissions(
            this@requestStoragePermission.mainActivity!!,
            4,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        handleResult(permissionResult)
    }

}
