/*
 * Exposes two applet-callable events that list and delete the user's favorite applets by handing
 * the work to the shared FavoriteManager and translating its asynchronous results back into JSON
 * responses. invoke routes each event name to a private method, and that method builds small
 * private adapter objects, each holding the caller's callback and the event name. FavoriteManager
 * later calls one of these adapters. The adapter then replies once with either apiOk or apiFail
 * for that event. Event names outside the two listed get no reply at all.
 */
package com.syvonix.lib.applet.api.applet

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.favorite.FavoriteManager
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.favorite.resp.FavoriteAppletListResp
import org.json.JSONObject

internal class FavoriteAppletApi(
        private val host: Host
) : BaseApi(host.activity) {

    override fun apis(): Array<String> = arrayOf(
            "favoriteAppletGetList", "favoriteAppletDelete"
    )

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "favoriteAppletGetList" -> getFavoriteList(event, param, callback)
            "favoriteAppletDelete" -> deleteApplet(event, param, callback)
        }
    }

    private fun deleteApplet(event: String, param: JSONObject, callback: ICallback) {
        // A missing appId yields an empty string, which is passed to removeFavorite as is.
        val appId = param.optString("appId")
        FavoriteManager.instance.removeFavorite(appId, host, DeleteCallback(callback, event))
    }

    private fun getFavoriteList(event: String, param: JSONObject, callback: ICallback) {
        // Paging values become null only when the key is absent; a present but non-numeric value
        // such as "x" becomes 0 through optInt.
        val pageNo = if (param.has("pageNo")) param.optInt("pageNo") else null
        val pageSize = if (param.has("pageSize")) param.optInt("pageSize") else null
        FavoriteManager.instance.fetchFavoriteList(
                host, pageNo, pageSize,
                FavoriteListSuccessHandler(callback, event),
                FavoriteListFailHandler(callback, event)
        )
    }

    /**
     * Ignores the returned data on success and replies with the bare apiOk object.
     */
    private class DeleteCallback(
            private val callback: ICallback,
            private val event: String
    ) : FinSimpleCallback<Any>() {

        override fun onSuccess(data: Any) {
            callback.onSuccess(apiOk(event))
        }

        /**
         * The error code and message are dropped, so the caller only sees apiFail for the event.
         */
        override fun onError(code: Int, message: String) {
            callback.onFail(apiFail(event))
        }
    }

    private class FavoriteListSuccessHandler(
            private val callback: ICallback,
            private val event: String) : (FavoriteAppletListResp?) -> Unit {

        override fun invoke(resp: FavoriteAppletListResp?) {
            handleList(resp)
        }

        private fun handleList(resp: FavoriteAppletListResp?) {
            // A null response is treated as a failure rather than an empty list.
            if (resp == null) {
                callback.onFail(apiFail(event))
                return
            } else {
                val obj = apiOk(event)
                // Serialising with Gson and reparsing nests the response under "data" as a JSON
                // object instead of a string.
                val json = getGSon().toJson(resp)
                obj.put("data", JSONObject(json))
                callback.onSuccess(obj)
            }
        }
    }

    /**
     * Used when the list fetch fails; it gets no details and reports only apiFail.
     */
    private class FavoriteListFailHandler(
            private val callback: ICallback,
            private val event: String

    ) : () -> Unit {

        override fun invoke() {
            callback.onFail(apiFail(event))
        }
    }
}
