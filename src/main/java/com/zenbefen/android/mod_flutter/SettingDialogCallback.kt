/*
 * Acts on the three FloatPermissionHelper choices: confirmSetting requests the floating
 * permission, confirmRefuse records the refusal in AudioPlayManager, and confirmWaiting does
 * nothing.
 */
package com.zenbefen.android.mod_flutter

import android.app.Activity
import android.os.Build
import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayManager
import com.zenbefen.android.lib_architecture.floatview.FloatPermissionHelper

class SettingDialogCallback(private val activity: Activity) : FloatPermissionHelper.Callback {

    override fun confirmSetting() {
        // Below API 23 (M), confirmSetting does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FloatPermissionHelper.requestFloatPermission(activity)
        }
    }

    override fun confirmRefuse() {
        AudioPlayManager.setFloatRefused(true)
    }

    override fun confirmWaiting() {

    }
}
