/*
 * Exposes three background-fetch calls and routes each one by event name to a
 * BackgroundFetchHandler. The handler does the store work and reports through the callback. Events
 * not in the list get a bare onFail with no result object.
 */
package com.syvonix.lib.applet.api.network

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

class BackgroundFetchApi(host: Host) : BaseApi(host.activity) {
    /**
     * The handler is created lazily from the host's application and host on the first dispatched
     * call.
     */
    private val handlerDelegate: Lazy<BackgroundFetchHandler> = lazy {
        BackgroundFetchHandler(host.activity.application, host)
    }
    private val handler by handlerDelegate

    override fun apis(): Array<String> {
        return arrayOf(
            API_SET_BACKGROUND_FETCH_TOKEN,
            API_GET_BACKGROUND_FETCH_TOKEN,
            API_GET_BACKGROUND_FETCH_DATA
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d("BackgroundFetchModule", "invoke: $event ; param: $param")
        // Each branch returns, so only unmatched events reach the failure below.
        when (event) {
            API_SET_BACKGROUND_FETCH_TOKEN -> {
                handler.setBackgroundFetchToken(event, param, callback)
                return
            }
            API_GET_BACKGROUND_FETCH_TOKEN -> {
                handler.getBackgroundFetchToken(event, param, callback)
                return
            }
            API_GET_BACKGROUND_FETCH_DATA -> {
                handler.getBackgroundFetchData(event, param, callback)
                return
            }
        }
        // onFail is called without arguments here, unlike the handler's failures, which carry an
        // apiFail result.
        callback.onFail()
    }

    companion object {
        private const val API_SET_BACKGROUND_FETCH_TOKEN = "setBackgroundFetchToken"
        private const val API_GET_BACKGROUND_FETCH_TOKEN = "getBackgroundFetchToken"
        private const val API_GET_BACKGROUND_FETCH_DATA = "getBackgroundFetchData"
    }
}
