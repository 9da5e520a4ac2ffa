/*
 * Routes request-cache events from the applet to a RequestCacheHandler. Reading a cache is
 * synchronous: the two-argument invoke returns the handler's string result directly, and returns
 * an empty string for any other event. Adding, deleting one or many, and clearing entries go
 * through the callback form of invoke, which fails the callback for events it does not know. Both
 * forms log the event and its parameters before dispatching.
 */
package com.syvonix.lib.applet.api.file

import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

class RequestCacheApi(host: Host) : SyncApi(host.activity) {

    /**
     * Built on the first cache event rather than when the API is constructed, and then shared by
     * the synchronous and callback paths.
     */
    private val requestCacheHandler: RequestCacheHandler by lazy {
        RequestCacheHandler(host)
    }

    override fun invoke(event: String, param: JSONObject): String {
        return when (event) {
            EVENT_GET_REQUEST_CACHE -> {
                FLog.d(TAG, "invoke(sync): $event ; param: $param")
                try {
                    requestCacheHandler.getCache(event, param)
                } catch (e: Exception) {
                    FLog.e(TAG, "invoke: ", e)
                    // The exception is not rethrown; the caller receives the failure result
                    // serialized as a string, with an empty message.
                    apiFail(event, "").toString()
                }
            }
            else -> ""
        }
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d(TAG, "invoke: $event ; param: $param")
        when (event) {
            EVENT_ADD_REQUEST_CACHE -> {
                requestCacheHandler.putCache(event, param, callback)
            }
            EVENT_DELETE_REQUEST_CACHE -> {
                requestCacheHandler.removeCache(param, callback)
            }
            EVENT_DELETE_REQUEST_CACHES -> {
                requestCacheHandler.removeCaches(param, callback)
            }
            EVENT_CLEAR_REQUEST_CACHES -> {
                requestCacheHandler.clearCache(callback)
            }
            else -> callback.onFail()
        }
    }

    /**
     * getRequestCache is handled only by the synchronous invoke; a callback call with that name
     * falls through to onFail.
     */
    override fun apis(): Array<String> {
        return arrayOf(
            EVENT_ADD_REQUEST_CACHE,
            EVENT_GET_REQUEST_CACHE,
            EVENT_DELETE_REQUEST_CACHE,
            EVENT_DELETE_REQUEST_CACHES,
            EVENT_CLEAR_REQUEST_CACHES
        )
    }

    companion object {
        private const val TAG = "RequestCacheModule"
        private const val EVENT_ADD_REQUEST_CACHE = "addRequestCache"
        private const val EVENT_GET_REQUEST_CACHE = "getRequestCache"
        private const val EVENT_DELETE_REQUEST_CACHE = "deleteRequestCache"
        private const val EVENT_DELETE_REQUEST_CACHES = "deleteRequestCaches"
        private const val EVENT_CLEAR_REQUEST_CACHES = "clearRequestCaches"
    }
}
