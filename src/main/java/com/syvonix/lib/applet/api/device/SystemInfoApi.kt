/*
 * Exposes device and app information queries, plus two system-settings launchers, to applet events
 * through two paths: an async one that answers through an ICallback and a sync one that returns a
 * JSON string. Each information query is handed to a lazily created SystemInfoHandler, which
 * returns a JSONObject or null. The sync wrappers add an "errMsg" of the form "<name>:ok" to that
 * object and serialize it. Both invoke overloads pick their branch by the exact event strings also
 * listed by apis().
 */
package com.syvonix.lib.applet.api.device

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.cancelAsFail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import org.json.JSONObject

class SystemInfoApi(
    host: Host
) : SyncApi(host.activity) {

    /**
     * Built on first use, so creating this api does not build the handler, and every later query
     * reuses the same instance.
     */
    private val systemInfoHandler: SystemInfoHandler by lazy {
        SystemInfoHandler(host)
    }

    override fun apis(): Array<String> {
        return arrayOf(
                "getSystemInfo",
                "getSystemInfoSync",
                "getSystemSetting",
                "getDeviceInfo",
                "getAppBaseInfo",
                "getRendererUserAgent",
                "getWindowInfo",
                "openAppAuthorizeSetting",
                "openSystemBluetoothSetting",
                "getAppAuthorizeSetting"
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // This when has no else, so an event without a branch here, such as "getSystemInfoSync",
        // returns without ever calling the callback.
        when (event) {
            "getSystemInfo" -> {
                getSystemInfo(callback)
            }
            "getRendererUserAgent" -> {
                getRendererUserAgent(callback)
            }
            "openAppAuthorizeSetting" -> {
                openAppAuthorizeSetting(callback)
            }
            "openSystemBluetoothSetting" -> {
                openSystemBluetoothSetting(callback)
            }
        }
    }

    override fun invoke(event: String, param: JSONObject): String? {
        // Any event without a branch here, such as "getSystemInfo" or "openAppAuthorizeSetting",
        // returns Kotlin null.
        return when (event) {
            "getSystemInfoSync" -> {
                getSystemInfoSync()
            }
            "getSystemSetting" -> {
                getSystemSettingSync()
            }
            "getDeviceInfo" -> {
                getDeviceInfoSync()
            }
            "getAppBaseInfo" -> {
                getAppBaseInfoSync()
            }
            "getRendererUserAgent" -> {
                getRendererUserAgentSync()
            }
            "getWindowInfo" -> {
                getWindowInfoSync()
            }
            "getAppAuthorizeSetting" -> {
                getAppAuthorizeSettingSync()
            }
            else -> {
                null
            }
        }
    }

    private fun getSystemInfo(callback: ICallback) {
        val res = systemInfoHandler.getSystemInfo()
        // A null result is reported through the cancelAsFail extension, while getRendererUserAgent
        // reports a null result with onFail.
        if (res == null) {
            callback.cancelAsFail()
            return
        }

        callback.onSuccess(res)
    }

    private fun getSystemInfoSync(): String? {
        // Only Exception is caught here, so an Error escapes to the caller; the other sync
        // wrappers catch Throwable.
        return try {
            val res = systemInfoHandler.getSystemInfo()
            res?.put("errMsg", "getSystemInfoSync:ok")
            // If the handler returned null, the safe call skips the put, and toString on a null
            // reference yields the text "null" rather than Kotlin null.
            res.toString()
        } catch (e: Exception) {
            null
        }
    }

    private fun getSystemSettingSync(): String? {
        return try {
            val res = systemInfoHandler.getSystemSetting()
            res?.put("errMsg", "getSystemSetting:ok")
            res.toString()
        } catch (e: Throwable) {
            null
        }
    }

    private fun getAppBaseInfoSync(): String? {
        return try {
            val res = systemInfoHandler.getAppBaseInfo()
            res?.put("errMsg", "getAppBaseInfo:ok")
            res.toString()
        } catch (e: Throwable) {
            null
        }
    }

    private fun getDeviceInfoSync(): String? {
        return try {
            val res = systemInfoHandler.getDeviceInfo()
            res?.put("errMsg", "getDeviceInfo:ok")
            res.toString()
        } catch (e: Throwable) {
            null
        }
    }

    private fun getRendererUserAgent(callback: ICallback) {
        val res = systemInfoHandler.getRendererUserAgent()
        if (res == null) {
            callback.onFail()
        } else {
            callback.onSuccess(res)
        }
    }

    private fun getRendererUserAgentSync(): String? {
        return try {
            val res = systemInfoHandler.getRendererUserAgent()
            res?.put("errMsg", "getRendererUserAgent:ok")
            res.toString()
        } catch (e: Throwable) {
            null
        }
    }

    private fun getWindowInfoSync(): String? {
        return try {
            val res = systemInfoHandler.getWindowInfo()
            res?.put("errMsg", "getWindowInfo:ok")
            res.toString()
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Opens this app's detail page in the system settings, identified by a "package" URI built
     * from the context's package name.
     */
    private fun openAppAuthorizeSetting(callback: ICallback) {
        try {
            val intent = Intent()
            // NEW_TASK lets the intent start even when the caller's context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context.packageName, null)
            callback.startActivity(intent)
        } catch (e: Exception) {
            callback.onFail()
            return
        }
        // Success is reported only after startActivity returned without throwing.
        callback.onSuccess(null)
    }

    private fun openSystemBluetoothSetting(callback: ICallback) {
        // There is no try here, so an exception from startActivity reaches the caller and
        // onSuccess is not called.
        callback.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        callback.onSuccess(null)
    }

    private fun getAppAuthorizeSettingSync(): String? {
        return try {
            val res = systemInfoHandler.getAppAuthorizeSetting()
            res?.put("errMsg", "getAppAuthorizeSetting:ok")
            res.toString()
        } catch (e: Throwable) {
            null
        }
    }
}
