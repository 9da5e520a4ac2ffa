/*
 * Serves two bridge events that turn a before-unload alert on or off for one page. invoke reads
 * the webviewId and, when enabling, a message from the JSON, then passes them to
 * setBeforeUnloadAlert. It turns that helper's boolean into onSuccess(null) or onFail(). The
 * helper asks the host for the page as a TabBarPage and returns true only if the host ran its
 * block.
 */
package com.syvonix.lib.applet.api.dialog

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.TabBarPage
import org.json.JSONObject

internal class AlertApi(private val host: Host) : BaseApi(host.activity) {

    companion object {
        private const val API_ENABLE_ALERT_BEFORE_UNLOAD = "enableAlertBeforeUnload"
        private const val API_DISABLE_ALERT_BEFORE_UNLOAD = "disableAlertBeforeUnload"
    }

    override fun apis() = arrayOf(
        API_ENABLE_ALERT_BEFORE_UNLOAD,
        API_DISABLE_ALERT_BEFORE_UNLOAD
    )

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d("AlertModule", "invoke event=$event param=$param")
        // An event that matches neither constant falls through, and no callback is made.
        when (event) {
            API_ENABLE_ALERT_BEFORE_UNLOAD -> {
                // optInt gives 0 when webviewId is missing or is not a number, so that page id is
                // looked up instead.
                val webviewId = param.optInt("webviewId").orZero()
                val message = param.optString("message") ?: ""
                if (setBeforeUnloadAlert(webviewId, true, message)) {
                    callback.onSuccess(null)
                } else {
                    callback.onFail()
                }
            }
            API_DISABLE_ALERT_BEFORE_UNLOAD -> {
                if (setBeforeUnloadAlert(param.optInt("webviewId").orZero(), false)) {
                    callback.onSuccess(null)
                } else {
                    callback.onFail()
                }
            }
        }
    }

    private fun setBeforeUnloadAlert(webviewId: Int, enable: Boolean, message: String = ""): Boolean {
        // Stays false unless withPage runs the block before it returns, and invoke reports a false
        // result as onFail.
        var result = false
        host.withPage<TabBarPage>(webviewId) {
            if (enable) {
                this.enableAlertBeforeUnload(message)
            } else {
                this.disableAlertBeforeUnload()
            }
            result = true
        }
        return result
    }

}
