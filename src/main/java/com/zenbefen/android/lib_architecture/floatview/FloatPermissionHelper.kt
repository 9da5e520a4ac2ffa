/*
 * Works with the overlay permission through Settings. hasFloatPermission reads it, and
 * requestFloatPermission opens this app's settings page under a fixed request code.
 * showPermissionDialog asks the user first and routes the two buttons either to a Callback or to a
 * task's completion or failure.
 */
package com.zenbefen.android.lib_architecture.floatview

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The overlay ("draw over other apps") permission floats need: check, explain and open its
 * settings page (answered in onActivityResult under getRequestCode()).
 */
object FloatPermissionHelper {
    interface Callback {
        fun confirmSetting()
        fun confirmRefuse()
        /**
         * A no-op by default; the dialog here never calls it.
         */
        fun confirmWaiting() {}
    }

    private const val REQUEST_CODE = 10086

    @JvmStatic
    fun getRequestCode(): Int = REQUEST_CODE

    @JvmStatic
    fun hasFloatPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    @JvmStatic
    fun requestFloatPermission(activity: Activity) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    @JvmStatic
    fun showPermissionDialog(activity: Activity, message: String, callback: Callback) {
        // Only the two buttons call back; dismissing the dialog with back or an outside tap calls
        // neither method.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback.confirmSetting() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.confirmRefuse() }
            .show()
    }

    /** The same dialog for a task: "set" opens the settings page and completes, "refuse" fails. */
    @JvmStatic
    fun showPermissionDialog(activity: Activity, message: String, callback: com.zenbefen.android.mod_flutter.TaskCallback) {
        showPermissionDialog(activity, message, object : Callback {
            override fun confirmSetting() {
                requestFloatPermission(activity)
                // Completes as soon as the settings page is launched, before the user decides, so
                // completion does not mean the permission was granted.
                callback.onCompleted()
            }

            override fun confirmRefuse() {
                callback.onFailed(IllegalStateException("float permission refused"))
            }
        })
    }
}
