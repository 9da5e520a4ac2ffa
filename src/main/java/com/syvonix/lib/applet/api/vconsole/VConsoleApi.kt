/*
 * Handles initVConsole by showing the host's vConsole when VConsoleManager reports it available
 * for this context and host, replying with success and a null payload, and otherwise failing with
 * no payload.
 */
package com.syvonix.lib.applet.api.vconsole

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.page.view.console.VConsoleManager
import org.json.JSONObject

class VConsoleApi(private val host: Host) : BaseApi(host.activity) {

    override fun apis(): Array<String> {
        return arrayOf("initVConsole")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "initVConsole" -> {
                if (VConsoleManager.isConsoleAvailable(context, host)) {
                    host.getVConsoleManager().show()
                    callback.onSuccess(null)
                } else {
                    callback.onFail()
                }
            }
        }
    }
}
