/*
 * Replies to a Flutter permission request through PermissionHelper.Callback. cancel replies false
 * at once. confirm builds a PermissionUtils request from the permissions and hands z and the three
 * lists to handlePermissionResult. That method replies true when z is true and false otherwise.
 * When deniedForever is not empty, it first shows a tip built from the activity and the
 * permissions and then calls PermissionUtils.w. Each path calls result.success once.
 */
package com.zenbefen.android.mod_flutter

import android.app.Activity
import io.flutter.plugin.common.MethodChannel
import com.blankj.utilcode.util.PermissionUtils
import app.util.ToastUtils2
import w7.PermissionHelper

/**
 * 权限授权回调
 */
class PermissionRequestCallback(
    private val permissions: Array<String>,
    private val result: MethodChannel.Result,
    private val activity: Activity
) : PermissionHelper.Callback {

    override fun confirm() {
        PermissionUtils.y(*permissions).n { z, granted, deniedForever, denied ->
            handlePermissionResult(result, activity, permissions, z, granted, deniedForever, denied)
        }.A()
    }

    override fun cancel() {
        result.success(false)
    }

    companion object {

        private fun handlePermissionResult(result: MethodChannel.Result,
                                           activity: Activity,
                                           permissions: Array<String>,
                                           z: Boolean,
                                           granted: List<String>,
                                           deniedForever: List<String>,
                                           denied: List<String>) {
            // Only z decides the answer; the granted and denied lists are never read.
            if (z) {
                result.success(true)
            } else {
                // A tip is shown only when at least one permission is denied forever;
                // every denial outcome answers the result with false.
                if (deniedForever.isNotEmpty()) {
                    ToastUtils2.showText(PermissionHelper.getDeniedTip(activity, permissions))
                    PermissionUtils.w()
                    result.success(false)
                } else {
                    result.success(false)
                }
            }
        }
    }
}
