/*
 * When an update check fails, replies to Flutter with the localized failure text and shows the
 * same string as a toast.
 */
package com.zenbefen.android.mod_flutter

import io.flutter.plugin.common.MethodChannel
import com.zenbefen.android.lib_base.R
import app.util.StringResources
import app.util.ToastUtils2

/**
 * 检查升级失败
 */
internal class CheckVersionUpdateFailure(private val result: MethodChannel.Result) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // The inner it is the string resource id, which shadows the throwable; the throwable
        // itself is never read.
        R.string.hmas_check_update_failure.let {
            result.success(StringResources.getString(it))
            ToastUtils2.showToast(it)
        }
    }
}
