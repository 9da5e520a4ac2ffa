/*
 * Resumes a suspended permission request with true when every requested permission is granted and
 * with false otherwise. If any permission is denied permanently, it also shows a toast and opens
 * the app's system settings page before resuming.
 */
package com.zenbefen.android.lib_architecture.util

import android.app.Activity
import com.blankj.utilcode.util.PermissionUtils
import kotlin.coroutines.Continuation
import app.log.Logger2
import utils.ToastUtils
import permission.PermissionHelper

/**
 * 权限请求回调
 */
class PermissionResultCallback2(
    private val continuation: Continuation<Boolean>,
    private val activity: Activity,
    private val permissions: Array<String>
) : PermissionUtils.SingleCallback {
    override fun callback(
        isAllGranted: Boolean,
        granted: MutableList<String>,
        deniedForever: MutableList<String>,
        denied: MutableList<String>
    ) {
        // A plain denial that is not permanent resumes the continuation with false.
        if (isAllGranted) {
            continuation.resumeWith(Result.success(true))
        } else if (!deniedForever.isEmpty()) {// 用户永久拒绝
            Logger2.log(
                "CommonMethods",
                "前往系统设置"
            )
            // The toast text is built from the full permissions array given to the constructor,
            // not only from the denied ones.
            ToastUtils.showText(PermissionHelper.getPermissionMessage(activity, permissions))
            PermissionUtils.launchAppDetailsSettings()
            // The coroutine resumes right after the settings page is launched, so a grant made
            // there is not reported here.
            continuation.resumeWith(Result.success(false))
        } else {
            continuation.resumeWith(Result.success(false))
        }
    }
}
