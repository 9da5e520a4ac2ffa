/*
 * Requests one permission and routes the boolean outcome to a granted, denied or explained
 * callback, passing back the stored permission name.
 */
package com.zenbefen.android.lib_base.permission

import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi

class PermissionLauncher :
    BaseLauncher<String, Boolean>(ActivityResultContracts.RequestPermission()) {

    /**
     * The result carries no name, so this must hold the requested permission before the result
     * arrives; it is also what the rationale check queries.
     */
    var permission: String = ""
    var onGranted: (permission: String) -> Unit = {}
    var onDenied: (permission: String) -> Unit = {}
    var onExplained: (permission: String) -> Unit = {}

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(result: Boolean?) {
        // A null result is treated like a refusal and goes on to the rationale check.
        if (result == true) {
            onGranted(permission)
        } else if (activity.shouldShowRequestPermissionRationale(permission)) {
            onDenied(permission)
        } else {
            onExplained(permission)
        }
    }
}
