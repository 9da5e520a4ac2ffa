/*
 * Handles the restartMiniProgram event by splitting the requested path into a page name and an
 * optional query. It then asks the host to restart the applet at that page. Success is reported
 * right after restartApplet is called.
 */
package com.syvonix.lib.applet.api.restart

import com.syvonix.lib.applet.api.AbsApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

internal class RestartMiniProgramApi(
        private val host: Host
) : AbsApi() {

    companion object {
        private const val TAG = "RestartAppModule"
    }

    override fun apis(): Array<String> {
        return arrayOf("restartMiniProgram")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d(TAG, "event: $event   param: $param ")
        when (event) {
            "restartMiniProgram" -> {
                val path = param.optString("path")
                // A missing path also arrives as an empty string, so both cases fail here.
                if(path.isEmpty()) {
                    callback.onFail(apiFail(event, "fail invalid path"))
                } else {
                    val pageName = AppConfig.getPath(path)
                    var query: String? = null
                    // The query is the text after the last "?", so "pages/a?x=1" gives "x=1"; with
                    // no "?" the query stays null.
                    if (path.contains("?")) {
                        query = path.substring(path.lastIndexOf("?") + 1)
                    }
                    host.restartApplet(null, pageName, query)
                    // The reply is sent without waiting for any result from the restart.
                    callback.onSuccess(null)
                }
            }
        }
    }
}
