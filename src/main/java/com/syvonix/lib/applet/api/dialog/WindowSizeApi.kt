/*
 * Handles setWindowSize by converting the requested width and height from dp to pixels and passing
 * them to the content-size callback of a ComponentHost.
 */
package com.syvonix.lib.applet.api.dialog

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.ComponentHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.dpToPixels
import org.json.JSONObject

class WindowSizeApi(private val host: Host) : BaseApi(host.activity) {

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "setWindowSize" -> {
                // A missing width or height becomes 0 before conversion.
                val width = param.optInt("width", 0).dpToPixels(host.activity)
                val height = param.optInt("height", 0).dpToPixels(host.activity)
                // For a host that is not a ComponentHost the cast gives null and no resize
                // happens, yet success is still reported.
                val componentHost = host as? ComponentHost
                componentHost?.callback?.onContentSizeChanged(width, height)
                callback.onSuccess(null)
            }
        }
    }

    override fun apis(): Array<String> {
        return arrayOf("setWindowSize")
    }
}
