/*
 * Lets the applet switch memory warnings on or off. Enabling registers a single callbacks object
 * on the host activity and disabling unregisters it, and the registered flag makes repeated calls
 * harmless. On each trim the system level is collapsed into three steps and sent to the service JS
 * bridge.
 */
package com.syvonix.lib.applet.api.memory

import android.content.ComponentCallbacks2

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog

import org.json.JSONObject

class MemoryWarningApi(private val host: Host) : BaseApi(host.activity) {
    private val callbacks = lazy { MemoryWarningCallbacks() }
    /**
     * Guards against registering the same callbacks twice or unregistering ones that were never
     * registered.
     */
    private var registered = false

    override fun apis(): Array<String> {
        return arrayOf("onMemoryWarning")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d("MemoryWarningModule", "event: $event   param: $param ")
        when (event) {
            "onMemoryWarning" -> {
                // A missing "enable" reads as false and unregisters.
                if (param.optBoolean("enable")) {
                    register()
                } else {
                    unregister()
                }
                callback.onSuccess(null)
            }
        }
    }

    override fun onDestroy() {
        // Unregistering here keeps the activity from calling into this API after it is destroyed.
        super.onDestroy()
        unregister()
    }

    private fun register() {
        if (!registered) {
            host.activity.registerComponentCallbacks(callbacks.value)
            registered = true
        }
    }

    private fun unregister() {
        if (registered) {
            host.activity.unregisterComponentCallbacks(callbacks.value)
            registered = false
        }
    }

    inner class MemoryWarningCallbacks : ComponentCallbacksAdapter() {
        override fun onTrimMemory(level: Int) {
            FLog.d("MemoryWarningModule", "onTrimMemory: $level")
            // 将系统回调级别归并为 5、10、15 三档
            val l = when {
                // RUNNING_MODERATE (5) maps to 5 and RUNNING_LOW (10) maps to 10. Everything
                // above, such as RUNNING_CRITICAL (15) or UI_HIDDEN (20), maps to 15.
                level <= ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> {
                    5
                }
                level <= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> {
                    10
                }
                else -> {
                    15
                }
            }
            val json = JSONObject()
            json.put("level", l)
            host.sendToServiceJSBridge("onMemoryWarningCallback", json.toString(), 0)
        }
    }
}
