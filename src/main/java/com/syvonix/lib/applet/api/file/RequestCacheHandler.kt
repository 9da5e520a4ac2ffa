/*
 * Keeps cached request results for the current applet, keyed by cacheId, in a RequestCacheStore
 * fetched from StoreManager on each call. getCache is synchronous and returns a JSON string, while
 * putCache, removeCache, removeCaches and clearCache report through a callback. Expiry is checked
 * only on read, by comparing createTime plus maxAge with the current time, and expired entries are
 * never deleted by this class.
 */
package com.syvonix.lib.applet.api.file

import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.cache.RequestCacheStore
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.db.entity.RequestCache
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

internal class RequestCacheHandler(private val host: Host) {
    private fun getDatabase(): StoreManager {
        return StoreManager.getInstance(host.activity.application)
    }

    /**
     * The store is looked up again on every operation, keyed by the host's api server, app id and
     * user id.
     */
    private fun getCacheDao(): RequestCacheStore {
        return getDatabase().getCachedAppStore(host.finAppInfo.finStoreConfig.apiServer, host.appConfig.appId, host.finAppConfig.userId)
    }

    fun getCache(event: String, param: JSONObject): String {
        val cacheId = param.optString("cacheId")
        val cacheData = getCacheDao().loadById(cacheId)
        if (cacheData != null) {
            val createTime = cacheData.createTime
            val maxAge = cacheData.maxAge
            val currentTime = System.currentTimeMillis()
            // Uses epoch milliseconds, so the stored values must be in milliseconds too: for
            // example, createTime 1000 and maxAge 500 expire once the time passes 1500, and at
            // exactly 1500 the entry is still valid.
            val isCacheExpired = currentTime > createTime + maxAge
            val assembledCacheData = JSONObject().apply {
                put("cacheId", cacheData.cacheId)
                put("createTime", cacheData.createTime)
                put("maxAge", cacheData.maxAge)
                put("ruleId", cacheData.ruleId)
            }
            FLog.d("RequestCacheModule", "isCacheExpired: $isCacheExpired ;  cacheData: ${gSon.toJson(cacheData)}")
            val ret = event.apiOk()
            if (isCacheExpired) {
                // With org.json, putting null removes the key, so an expired entry returns its
                // metadata without any "data" field.
                assembledCacheData.put("data", null)
            } else {
                assembledCacheData.put("data", cacheData.data)
            }
            ret.put("data", assembledCacheData)
            return ret.toString()
        } else {
            // An unknown cacheId still returns ok, with an empty object as data.
            return event.apiOk().apply {
                put("data", JSONObject())
            }.toString()
        }
    }

    fun putCache(event: String, param: JSONObject, callback: ICallback) {
        val data = param.optString("data")
        // optString gives an empty string for a missing key, so a missing or empty data field
        // fails before anything is saved.
        if (data.isNullOrEmpty()) {
            callback.onFail(event.apiFail("data is invalid"))
            return
        }

        val cacheId = param.optString("cacheId")
        // Missing timestamps default to 0 through optLong; createTime 0 with maxAge 0 makes the
        // entry expired on its first read.
        val createTime = param.optLong("createTime")
        val maxAge = param.optLong("maxAge")
        val ruleId = param.optString("ruleId")
        getCacheDao().save(RequestCache(cacheId, createTime, maxAge, data, ruleId))
        callback.onSuccess(null)
    }

    fun removeCache(param: JSONObject, callback: ICallback) {
        getCacheDao().remove(param.optString("cacheId"))
        callback.onSuccess(null)
    }

    fun removeCaches(param: JSONObject, callback: ICallback) {
        // A missing cacheIds array removes nothing but still reports success; each id is removed
        // with its own store lookup.
        param.optJSONArray("cacheIds")?.let {
            for (i in 0 until it.length()) {
                getCacheDao().remove(it.optString(i))
            }
        }
        callback.onSuccess(null)
    }

    fun clearCache(callback: ICallback) {
        getCacheDao().clear()
        callback.onSuccess(null)
    }

}
