/*
 * Reads and writes background-fetch records in a per-app, per-user cache obtained from
 * StoreManager. The token is kept under the record id "token", and fetched data under "periodic"
 * or "pre". Each call looks the store up again from the host's current API server, app id and user
 * id. Results go back through the callback as apiOk or apiFail objects.
 */
package com.syvonix.lib.applet.api.network

import android.app.Application
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.cache.BackgroundFetchCache
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.db.entity.BackgroundFetchData
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

class BackgroundFetchHandler(
    private val application: Application,
    private val host: Host
) {

    private fun getBackgroundFetchStore(): BackgroundFetchCache {
        val apiUrl = host.finAppInfo.finStoreConfig.apiServer
        val appId = host.appConfig.appId
        val userId = host.finAppConfig.userId
        FLog.d(
            "BackgroundFetchHandler",
            "getBackgroundFetchStore: apiUrl: $apiUrl ; appId: $appId ; userId: $userId"
        )
        return getStoreManager().getAppStore(apiUrl, appId, userId)
    }

    private fun getStoreManager(): StoreManager {
        return StoreManager.getInstance(application)
    }

    fun setBackgroundFetchToken(event: String, param: JSONObject, callback: ICallback) {
        val token = param.optString("token")
        // optString returns an empty string for a missing key, so absent and empty tokens both
        // fail.
        if (token.isNullOrEmpty()) {
            callback.onFail(apiFail(event, "token is invalid"))
            return
        }
        val data = BackgroundFetchData("token", token = token)
        getBackgroundFetchStore().save(data)
        // Success carries no result object.
        callback.onSuccess(null)
    }

    fun getBackgroundFetchToken(event: String, param: JSONObject, callback: ICallback) {
        val data = getBackgroundFetchStore().loadById("token")
        // A missing record and a record with an empty token both report "token not found".
        if (data?.token.isNullOrEmpty()) {
            callback.onFail(apiFail(event, "token not found"))
        } else {
            val res = apiOk(event).apply {
                put("token", data?.token)
            }
            callback.onSuccess(res)
        }
    }

    fun getBackgroundFetchData(event: String, param: JSONObject, callback: ICallback) {
        val fetchType = param.optString("fetchType")
        // Only these two fetch types are accepted, and they double as the record ids.
        if (fetchType == "periodic" || fetchType == "pre") {
            val data = getBackgroundFetchStore().loadById(fetchType)
            if (data?.fetchedData.isNullOrEmpty()) {
                callback.onFail(apiFail(event, "data not found"))
            } else {
                val res = apiOk(event).apply {
                    // JSONObject.put with a null value removes the key, so path, query and scene
                    // are left out when startParams or its fields are null.
                    val startParams = host.finAppInfo.startParams
                    put("fetchedData", data?.fetchedData)
                    put("timeStamp", data?.timestamp)
                    put("path", startParams?.pageURL)
                    put("query", startParams?.launchParams)
                    put("scene", startParams?.scene)
                }
                callback.onSuccess(res)
            }
        }else{
            callback.onFail(apiFail(event, "invalid fetchType"))
        }
    }
}
