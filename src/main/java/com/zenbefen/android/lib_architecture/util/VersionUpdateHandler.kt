/*
 * Version-check success callback that shows CommonMethods' update dialog only when an update is
 * found, and always passes that decision to onNext.
 */
package com.zenbefen.android.lib_architecture.util

import android.app.Activity
import com.zenbefen.android.lib_architecture.model.VersionUpdateBean
import app.log.Logger2

internal class VersionUpdateHandler(
    private val activity: Activity,
    private val onNext: (Boolean) -> Unit
) : (VersionUpdateBean) -> Unit {
    override fun invoke(newVersion: VersionUpdateBean) {
        Logger2.log("CommonMethods", "checkoutVersionUpdate - onNext")
        // True only for error_code 200 with is_update "1"; a null result gives false, so the !!
        // below cannot throw.
        val hasUpdate = newVersion.error_code == 200 &&
            newVersion.result?.is_update == "1"
        if (hasUpdate) {
            CommonMethods.showVersionUpdateDialog(activity, newVersion.result!!)
        }
        onNext(hasUpdate)
    }
}
