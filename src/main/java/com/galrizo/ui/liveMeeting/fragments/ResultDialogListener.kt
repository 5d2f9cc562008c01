/*
 * Dialog button listener shown for a permission result. When that result came from request code 4,
 * a click asks again for the storage read and write permissions and passes the new result to the
 * fragment's handleResult. A result with any other code makes the click do nothing.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.Manifest
import android.content.DialogInterface

import androidx.appcompat.app.AppCompatActivity

import com.eazypermissions.common.model.PermissionResult
import com.eazypermissions.coroutinespermission.PermissionManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResultDialogListener(val fragment: HomeFragment, val permissionResult: PermissionResult) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        if (permissionResult.requestCode == 4) {
            // Launched on the main dispatcher because requestPermissions suspends while the system
            // prompt is open.
            fragment.coroutineScope.launch(Dispatchers.Main) {
                // The retry reuses code 4 and the same storage permissions as
                // requestStoragePermission, so handleResult treats it like the first request.
                fragment.handleResult(
                    PermissionManager.requestPermissions(fragment.activity!! as AppCompatActivity,
                        4,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ))
            }
        }
    }
}
