/*
 * Serves the "vibrateShort" and "vibrateLong" events by first checking the VIBRATE permission and
 * then running a single vibration of 150 ms or 400 ms on the system vibrator. On API 26 and above
 * the vibration is built as a VibrationEffect with an amplitude, and older versions get the
 * duration-only call. A missing permission is reported through unauthorized and nothing vibrates.
 * When permission is granted, success is reported even if no vibrator service was found.
 */
package com.syvonix.lib.applet.api.device

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.permission.isPermissionGranted
import org.json.JSONObject

class VibrateApi(mActivity: Activity) : BaseApi(mActivity) {

    val activity: Activity = mActivity

    /**
     * Null when the service lookup throws or does not return a Vibrator; every vibrate call goes
     * through ?. and is then skipped without error.
     */
    private val vibrator: Vibrator? by lazy {
        try {
            activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        } catch (e: Throwable) {
            null
        }
    }

    override fun apis(): Array<String> {
        return arrayOf(
                "vibrateShort",
                "vibrateLong"
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "vibrateShort" -> {
                vibrateShort(param, callback)
            }
            "vibrateLong" -> {
                vibrateLong(param, callback)
            }
        }
    }

    /**
     * The permission is checked at run time by isPermissionGranted, and this annotation silences
     * the lint warning on the vibrate calls below.
     */
    @SuppressLint("MissingPermission")
    private fun vibrateShort(param: JSONObject, callback: ICallback) {
        if (!isPermissionGranted(context, permission.VIBRATE)) {
            callback.unauthorized("vibrateShort", arrayOf(permission.VIBRATE))
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val type = param.optString("type")
            FLog.d(TAG, "vibrateShort $type")
            // The type chooses an amplitude in the 1..255 range: "heavy" gives the maximum of 255,
            // "medium" 170 and "light" 85. A missing type comes back from optString as an empty
            // string and, like any unknown value, uses the device default.
            val amplitude = when (type) {
                "heavy" -> 255
                "medium" -> 170
                "light" -> 85
                else -> VibrationEffect.DEFAULT_AMPLITUDE
            }
            vibrator?.vibrate(VibrationEffect.createOneShot(150, amplitude))
        } else {
            vibrator?.vibrate(150)
        }
        callback.onSuccess(null)
    }

    @SuppressLint("MissingPermission")
    private fun vibrateLong(param: JSONObject, callback: ICallback) {
        if (!isPermissionGranted(context, permission.VIBRATE)) {
            callback.unauthorized("vibrateLong", arrayOf(permission.VIBRATE))
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The long vibration ignores param entirely and always uses the default amplitude.
            vibrator?.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator?.vibrate(400)
        }
        callback.onSuccess(null)
    }

    companion object {
        /**
         * Tag for the debug log written in vibrateShort.
         */
        private const val TAG = "InnerApi"
    }
}
