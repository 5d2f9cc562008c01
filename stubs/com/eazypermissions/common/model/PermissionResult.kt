/*
 * Stand-in for eazypermissions' PermissionResult: the outcome of one
 * PermissionManager.requestPermissions call (see PermissionManager.kt), with its request code.
 */
package com.eazypermissions.common.model

sealed class PermissionResult(val requestCode: Int) {
    /** Every permission asked for is granted. */
    class PermissionGranted(requestCode: Int) : PermissionResult(requestCode)

    /** The request was interrupted before the user answered; nothing was granted by it. */
    class PermissionDenied(requestCode: Int) : PermissionResult(requestCode)

    /** Denied, and Android advises explaining why before asking again. */
    class ShowRational(requestCode: Int) : PermissionResult(requestCode)

    /** Denied, and Android will not ask the user again. */
    class PermissionDeniedPermanently(requestCode: Int) : PermissionResult(requestCode)
}
