/*
 * Serves an applet's screen requests: reading and setting the window brightness, keeping the
 * screen on, and notifying the applet of user screenshots. invoke dispatches the four names from
 * apis. Brightness and keep-screen-on act only on the host activity's window attributes and flags,
 * not on system settings. Screenshot notification first passes the applet scope check and a
 * runtime media permission, then restarts the shared ScreenShotListenManager with a listener that
 * emits onUserCaptureScreen. onDestroy stops that manager.
 */
package com.syvonix.lib.applet.api.device

import android.Manifest
import android.content.res.Resources
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.view.WindowManager
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.common.ScreenShotListenManager
import com.syvonix.lib.applet.modules.ext.isEmpty
import com.syvonix.lib.applet.modules.ext.withReadMediaPermission
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

class ScreenApi constructor(private val host: Host) : BaseApi(host.activity) {

    companion object {
        private const val TAG = "ScreenModule"
    }

    private val activity = host.activity
    /**
     * Created on first use, so it is built either by an enable call or by the stop in onDestroy.
     */
    private val screenShotListenManager by lazy {
        ScreenShotListenManager.getInstance(activity.applicationContext)
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "setScreenBrightness" -> {
                setScreenBrightness(param, callback)
            }
            "getScreenBrightness" -> {
                getScreenBrightness(callback)
            }
            "setKeepScreenOn" -> {
                setKeepScreenOn(param, callback)
            }
            "enableUserCaptureScreenListener" -> {
                enableScreenShotListener(event, param, callback)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopScreenShotListening(null)
    }

    /**
     * 获取屏幕亮度
     * @param callback ICallback对象
     */
    private fun getScreenBrightness(callback: ICallback) {
        val window = activity.window
        val params = window.attributes
        // Without window attributes there is no brightness to report, so the call fails.
        if (params == null) {
            callback.onFail()
            return
        }
        var brightness = params.screenBrightness
        // -1 means this window does not override brightness, so the system setting is read
        // instead.
        if (brightness == -1f) {
            try {
                // The divisor is at least 255. For example, a setting of 128 gives 128/255 ≈
                // 0.502, and with a maximum of 4095 it gives about 0.031. A missing setting throws
                // and ends in onFail.
                val max = getMaxScreenBrightness()
                // 有的设备最大亮度比255大， 以最大的为省略值
                val newMax = Math.max(max, 255)
                // 获取当前亮度的位置
                brightness = Settings.System.getFloat(
                    activity.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS
                ) / newMax
            } catch (e: Exception) {
                callback.onFail()
                return
            }

        }
        // The reported value is either the window's own override or the scaled system level.
        callback.onSuccess(JSONObject().put("value", brightness))
    }

    /**
     * 设置屏幕亮度
     * @param data JSONObject对象
     * @param callback ICallback对象
     */
    private fun setScreenBrightness(data: JSONObject, callback: ICallback) {
        if (data.isEmpty()) {
            callback.onFail()
            return
        }
        val window = activity.window
        if (window == null) {
            callback.onFail()
            return
        }
        // A missing value defaults to -1.0, which passes the clamp unchanged and clears the window
        // override.
        var value = data.optDouble("value", -1.0)
        // Other negatives become 0 and anything above 1 becomes 1. For example, -0.5 gives 0.0 and
        // 1.7 gives 1.0.
        if (value < 0 && value != -1.0) {
            value = 0.0
        } else if (value > 1) {
            value = 1.0
        }
        val lp = window.attributes
        lp?.screenBrightness = value.toFloat()
        // Assigning the attributes back is what makes the window apply the new brightness.
        window.attributes = lp
        callback.onSuccess(null)
    }

    /**
     * 获取最大的进度值
     * @return int
     */
    private fun getMaxScreenBrightness(): Int {
        try {
            // Reads the hidden PowerManager constant by reflection. If that lookup fails, the
            // framework's integer resource is tried next.
            val field = PowerManager::class.java.getDeclaredField("BRIGHTNESS_ON")
            return field.get(null) as Int
        } catch (e: ReflectiveOperationException) {
            try {
                val resources = Resources.getSystem()
                val id = resources.getIdentifier(
                    "config_screenBrightnessSettingMaximum",
                    "integer", "android"
                )
                if (id != 0) {
                    return resources.getInteger(id)
                }
            } catch (ignored: Exception) {
            }

        }

        // Used when neither the reflected field nor the resource yields a value.
        return 255
    }

    /**
     * 设置app是否常亮
     * @param data JSONObject对象
     * @param callback ICallback对象
     */
    private fun setKeepScreenOn(data: JSONObject, callback: ICallback) {
        if (data.isEmpty()) {
            callback.onFail()
            return
        }

        val window = activity.window
        if (window == null) {
            callback.onFail()
            return
        }
        // Missing keepScreenOn reads as false and clears the flag.
        val keepScreenOn = data.optBoolean("keepScreenOn")
        if (keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        callback.onSuccess(null)
    }

    /**
     * Called with null from onDestroy and from the restart, where there is no request to answer.
     */
    private fun stopScreenShotListening(callback: ICallback?) {
        screenShotListenManager.stopListening()
        callback?.onSuccess(null)
    }

    private fun enableScreenShotListener(event: String, param: JSONObject, callback: ICallback) {
        // enable false, or enable missing, stops listening and reports success without asking for
        // permission.
        val enable = param.optBoolean("enable")
        if (enable) {
            FLog.i(TAG, "start to listen screen shot")
            requestStoragePermission(event, callback)
        } else {
            FLog.i(TAG, "stop to listen screen shot")
            stopScreenShotListening(callback)
        }
    }

    private fun requestStoragePermission(event: String, callback: ICallback) {
        // Android 13 and later use the media-images permission, and earlier releases use external
        // storage read.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        val authManager = AppletScopeManager(activity, host.appId)

        // The applet scope decision comes first. Only when it allows access is the runtime
        // permission requested, and every outcome is reported back through authResultCallback.
        authManager.preRequestAuth(arrayOf(permission)) { isAllowed ->
            if (isAllowed) {
                // The three lambdas handle granted, denied (with the denied permissions) and
                // permission requests being disabled, and each answers the callback once.
                activity.withReadMediaPermission(2, {
                    FLog.i(TAG, "listen screen shot, granted permission")
                    authManager.authResultCallback(permission, true)
                    restartScreenShotListening()
                    callback.onSuccess(null)
                }, { perms: Array<String> ->
                    FLog.i(TAG, "listen screen shot, denied permission")
                    authManager.authResultCallback(permission, false)
                    unauthorized(callback, event, perms)
                }, {
                    FLog.i(TAG, "listen screen shot, disable request permission")
                    authManager.authResultCallback(permission, false)
                    disableAuthorized(callback, event)
                })
            } else {
                authManager.authResultCallback(permission, false)
                unauthorized(callback, event, arrayOf(permission))
            }
        }
    }

    private fun restartScreenShotListening() {
        // Stopping first means each successful enable starts the manager from a stopped state with
        // one fresh listener.
        stopScreenShotListening(null)
        screenShotListenManager.setListener(object : ScreenShotListenManager.ScreenShotListener {
            override fun onShot(imagePath: String) {
                FLog.i(TAG, "onShot")
                // The image path is not forwarded, and the applet only receives an empty object.
                host.sendToServiceJSBridge("onUserCaptureScreen", "{}", 0)
            }
        })
        screenShotListenManager.startListening()
    }

    override fun apis(): Array<String> {
        return arrayOf(
            "setScreenBrightness",
            "getScreenBrightness",
            "setKeepScreenOn",
            "enableUserCaptureScreenListener"
        )
    }
}
