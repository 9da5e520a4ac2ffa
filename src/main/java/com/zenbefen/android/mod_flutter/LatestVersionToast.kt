/*
 * Shows the already-latest-version toast only when the flag is false; a true value does nothing.
 */
package com.zenbefen.android.mod_flutter

import com.zenbefen.android.lib_base.R
import app.util.ToastUtils2

/**
 * 显示已经是最新版本的Toast
 */
internal object LatestVersionToast : (Boolean) -> Unit {

    override fun invoke(isLatestVersion: Boolean) {
        if (!isLatestVersion) {
            ToastUtils2.showToast(R.string.hmas_already_the_latest_version)
        }
    }
}
