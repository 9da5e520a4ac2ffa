/*
 * Permission dialog callback that, on confirm, requests the "CALENDAR" permission through
 * PermissionUtils and passes only the all-granted flag to permissionResult. Cancelling reports
 * false without requesting anything.
 */
package com.zenbefen.android.lib_architecture.util

import com.blankj.utilcode.util.PermissionUtils
import app.privacy.PermissionDialogs

class PermissionGrantCallback(
    private val permissionResult: (Boolean) -> Unit
) : PermissionDialogs.PermissionCallback {
    companion object {
        /**
         * Static bridge from the four-argument PermissionUtils callback to the one-argument
         * permissionResult, giving true only when every requested permission was granted.
         */
        @JvmStatic
        fun onPermissionResult(
            permissionResult: (Boolean) -> Unit,
            isAllGranted: Boolean,
            granted: List<String>,
            deniedForever: List<String>,
            denied: List<String>
        ): Unit {
            permissionResult(isAllGranted)
        }
    }

    override fun confirm() {
        PermissionUtils.permission("CALENDAR")
            .callback { isAllGranted, granted, deniedForever, denied -> onPermissionResult(permissionResult, isAllGranted, granted, deniedForever, denied) }
            .request()
    }

    override fun onCancel() {
        permissionResult(false)
    }
}
