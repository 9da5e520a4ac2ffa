/*
 * The denied and never-ask-again calls carry the names of the permissions concerned.
 */
package com.zenbefen.android.lib_base.util.permissino

/**
 * Result of a permission request made through EPermissionFragment.
 */
interface PermissionCallback {
    fun onGranted()

    fun onDenied(deniedPermissions: List<String>)

    fun onNeverAskAgain(neverAskAgainPermissions: List<String>)
}
