/*
 * Passes the whole request, serialised to a string, to the current page core along with the
 * callback. If there is no page or page core, the callback is never called.
 */
package com.syvonix.lib.applet.api.audio

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host

import org.json.JSONObject

class LivePlayerTaskApi(private val host: Host) : BaseApi(host.activity) {

    override fun apis(): Array<String> {
        return arrayOf("invokeLivePlayerTask")
    }

    override fun invoke(event: String?, param: JSONObject, callback: ICallback?) {
        host.currentPage()?.pageCore?.registerLivePlayerCallback(param.toString(), callback)
    }
}
