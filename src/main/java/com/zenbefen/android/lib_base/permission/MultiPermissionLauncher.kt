/*
 * Requests several permissions at once, then either sorts the refused ones into two lists by
 * whether the activity would show a rationale, or reports that all were granted.
 */
package com.zenbefen.android.lib_base.permission

import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi

class MultiPermissionLauncher :
    BaseLauncher<Array<String>, Map<String, Boolean>>(ActivityResultContracts.RequestMultiplePermissions()) {

    /**
     * Callbacks default to no-ops, so any left unset drop their results.
     */
    var onDenied: (permissions: List<String>) -> Unit = {}
    var onExplained: (permissions: List<String>) -> Unit = {}
    var onAllGranted: () -> Unit = {}

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(result: Map<String, Boolean>) {
        // Only permissions mapped to false are kept; an empty map invokes no callback.
        val deniedList = result.filter { !it.value }.keys.toList()
        if (deniedList.isNotEmpty()) {
            // For example, {A=false, B=false, C=true} with a rationale shown only for A yields
            // onDenied([A]) and onExplained([B]); each callback runs only if its group is
            // non-empty.
            deniedList.groupBy {
                if (activity.shouldShowRequestPermissionRationale(it)) "DENIED" else "EXPLAINED"
            }.apply {
                this["DENIED"]?.let(onDenied)
                this["EXPLAINED"]?.let(onExplained)
            }
        } else if (result.isNotEmpty()) {
            onAllGranted()
        }
    }

    companion object
}
