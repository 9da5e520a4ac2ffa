package com.zenbefen.android.lib_architecture.util

import android.app.Activity
import com.blankj.utilcode.util.PermissionUtils
import kotlin.coroutines.Continuation
import app.log.Logger2
import app.util.ToastUtils2
import app.privacy.PermissionDialogs

class PermissionResultCallback(
    private val continuation: Continuation<Boolean>,
    private val activity: Activity,
    private val permissions: Array<String>
) : PermissionUtils.SingleCallback {
    override fun callback(isAllGranted: Boolean, granted: List<String>, deniedForever: List<String>, denied: List<String>) {
        when {
            // Full grant resumes the coroutine with true.
            isAllGranted -> {
                continuation.resumeWith(Result.success(true))
            }

            // Permanently denied: a toast shows the settings message for these permissions,
            // PermissionUtils.launchAppDetailsSettings() is called, and the coroutine resumes with false.
            deniedForever.isNotEmpty() -> {
                Logger2.log("CommonMethods", "前往系统设置")
                ToastUtils2.showText(PermissionDialogs.getNoPermissionTip(activity, permissions))
                PermissionUtils.launchAppDetailsSettings()
                continuation.resumeWith(Result.success(false))
            }

            // Any other denial resumes the coroutine with false.
            else -> {
                continuation.resumeWith(Result.success(false))
            }
        }
    }
}
