/*
 * Shows an alert that explains the location request before any system prompt. Back and outside
 * taps do not close it, so the user leaves through one of its buttons. The positive button runs
 * confirm and the negative one runs onDenied, once per dialog.
 */
package com.zenbefen.android.mod_home.utils

import android.app.Activity
import android.app.AlertDialog

/**
 * Explains why permissions are asked before the system asks for them: the user either goes on
 * (confirm) or declines (onDenied).
 */
object PermissionHelper {
    interface Callback {
        fun onDenied()
        fun confirm()
    }

    fun request(activity: Activity, permissions: Array<String>, callback: Callback) {
        AlertDialog.Builder(activity)
            .setTitle("权限申请")
            .setMessage("需要定位权限以为您推荐所在地区的内容")
            .setPositiveButton("确定") { _, _ -> callback.confirm() }
            .setNegativeButton("取消") { _, _ -> callback.onDenied() }
            .setCancelable(false)
            .show()
    }
}
