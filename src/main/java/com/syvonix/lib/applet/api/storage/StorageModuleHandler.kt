/*
 * Key-value storage for an applet, kept in one private SharedPreferences file per app id and user
 * id. Each operation has two forms that use the same preferences file. The synchronous form
 * returns a JSON result string built by syncApi. The asynchronous form reports through an
 * ICallback. Values are stored as their string form, and reads return them as strings. A cached
 * byte count, curSize, is recomputed from the whole file after writes and removals; it guards
 * writes against a 10 MB total, while each entry is limited to 1 MB.
 */
package com.syvonix.lib.applet.api.storage

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Holds no entries itself; every call opens the preferences file by name, so handlers with the
 * same app and user id work on the same file.
 */
class StorageModuleHandler(
    private val host: Host,
    private val syncApi: BaseApi
) {

    companion object {
        private const val TAG = "StorageModuleHandler"
    }

    /**
     * Used both to open the preferences file and to load the localized limit messages from
     * resources.
     */
    private val activity: FragmentActivity = host.activity
    /**
     * Approximate total bytes stored, taken from calculateCurSize; compared against 10 * 1024 *
     * 1024 = 10485760 before each write and reported in KB by the info calls.
     */
    private var curSize: Long = 0
    /**
     * When set, the clear calls delete this file after wiping the preferences.
     */
    private var cacheFile: File? = null

    // App id followed by the user id, with path separators replaced so the name is a valid file name
    private val preferencesName: String
        get() = host.appId + host.finAppConfig.userId.nullToEmpty().replace(File.separator, "_s_")

    /**
     * Seeds curSize from what is already stored, so the total limit counts existing data from the
     * first write on.
     */
    init {
        curSize = calculateCurSize()
    }

    /**
     * Returns the stored string under key as data with dataType String; a blank preferences name
     * or key fails before the file is opened.
     */
    fun getStorageSync(event: String, param: JSONObject): String {
        if (preferencesName.isBlank()) {
            return syncApi.getFailureRes(event, "PreferenceName is $preferencesName")
        }

        // optString yields an empty string when key is absent, so a missing key and a blank key
        // both hit the check below.
        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "key is empty")
        }

        try {
            val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            // contains separates a missing key, reported as not found, from a key stored with an
            // empty string value.
            if (sp.contains(key)) {
                val data = sp.getString(key, "")
                return syncApi.getSuccessRes(event).put("data", data).put("dataType", "String")
                    .toString()
            } else {
                return syncApi.getFailureRes(event, "data not found")
            }
        } catch (e: JSONException) {
            FLog.e(TAG, "getStorage assemble result exception!")
            return syncApi.getFailureRes(event, e.localizedMessage)
        }
    }


    /**
     * Stores params.data under params.key as its string form; checks run in order: preferences
     * name, total size, key, data present, then entry size.
     */
    fun setStorageSync(event: String, params: JSONObject): String {
        if (preferencesName.isBlank()) {
            return syncApi.getFailureRes(event, "PreferenceName is $preferencesName")
        }
        // Compares the size from the last recompute, not the size after this write; the new entry
        // itself is measured only against the 1 MB entry limit below.
        if (curSize >= 10 * 1024 * 1024) {
            return syncApi.getFailureRes(event, activity.getString(R.string.fin_applet_all_data_max_ten_mb))
        }

        val key = params.optString("key")
        if (key.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "key is empty")
        }

        // opt returns null only when the key is absent; a JSON null value comes back as
        // JSONObject.NULL and passes this check.
        val `object` = params.opt("data")
            ?: return syncApi.getFailureRes(event, "data is null")

        // Entry size counts key and value together; for key ab and data 123 the string is ab123, 5
        // bytes, while non-ASCII characters take 2 to 4 bytes each in UTF-8.
        val data = key + `object`
        val bytes = data.toByteArray(Charsets.UTF_8)
        FLog.d(TAG, "setStorage dataSize : ${bytes.size}")

        // The limit is 1024 * 1024 = 1048576 bytes; an entry of exactly that size is still
        // accepted.
        if (bytes.size > 1024 * 1024) {
            return syncApi.getFailureRes(event, activity.getString(R.string.fin_applet_single_key_max_one_mb))
        }

        val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        // apply updates the in-memory map at once and writes to disk in the background, so the
        // recompute on the next line already sees the new value.
        sp.edit().putString(key, `object`.toString()).apply()
        curSize = calculateCurSize()

        FLog.d(TAG, "setStorageSync mCurSize : $curSize")

        return syncApi.getSuccessRes(event).toString()
    }

    /**
     * Async form of getStorageSync; success passes data and dataType, and a missing key fails with
     * errMsg prefixed by the event name and :fail.
     */
    fun getStorage(event: String, param: JSONObject, callback: ICallback) {
        if (preferencesName.isBlank()) {
            callback.onFail()
            return
        }

        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            callback.fail("key is empty")
            return
        }

        try {
            val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            if (sp.contains(key)) {
                val data = sp.getString(key, "")
                callback.onSuccess(JSONObject().put("data", data).put("dataType", "String"))
            } else {
                callback.onFail(JSONObject().put("errMsg", "$event:fail data not found"))
            }
        } catch (e: JSONException) {
            FLog.e(TAG, "getStorage assemble result exception!")
            callback.onFail()
        }

    }

    /**
     * Async form of setStorageSync with the same check order; total and entry-size failures carry
     * errMsg as event:fail followed by the localized message, and success passes null.
     */
    fun setStorage(event: String, params: JSONObject, callback: ICallback) {
        if (preferencesName.isBlank()) {
            callback.onFail()
            return
        }
        if (curSize >= 10 * 1024 * 1024) {
            callback.onFail(JSONObject().put("errMsg", "$event:fail ${activity.getString(R.string.fin_applet_all_data_max_ten_mb)}"))
            return
        }

        val key = params.optString("key")
        if (key.isNullOrBlank()) {
            callback.fail("key is empty")
            return
        }

        val `object` = params.opt("data")
        if (`object` == null) {
            callback.onFail()
            return
        }

        val data = key + `object`
        val length = data.toByteArray(Charsets.UTF_8).size
        FLog.d(TAG, "setStorage dataSize : $length")

        if (length > 1024 * 1024) {
            callback.onFail(JSONObject().put("errMsg", "$event:fail ${activity.getString(R.string.fin_applet_single_key_max_one_mb)}"))
            return
        }

        val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        sp.edit().putString(key, `object`.toString()).apply()

        curSize = calculateCurSize()

        FLog.d(TAG, "setStorage mCurSize : $curSize")
        callback.onSuccess(null)
    }

    /**
     * Stores every object in params.data, each with its own key and data, checking all keys before
     * writing any.
     */
    fun batchSetStorageSync(event: String, params: JSONObject): String {
        FLog.d(TAG, "batchSetStorageSync event=$event params=$params")
        if (preferencesName.isBlank()) {
            return syncApi.getFailureRes(event, "PreferenceName is $preferencesName")
        }
        if (curSize >= 10 * 1024 * 1024) {
            return syncApi.getFailureRes(event, activity.getString(R.string.fin_applet_all_data_max_ten_mb))
        }
        val dataJsonArray = params.optJSONArray("data")
        if (dataJsonArray == null || dataJsonArray.length() == 0) {
            return syncApi.getFailureRes(event, "data is null or empty")
        }
        // First pass only checks keys, so one blank key rejects the whole batch with nothing
        // written; array elements that are not objects are skipped here and in the write loop.
        for (i in 0 until dataJsonArray.length()) {
            dataJsonArray.optJSONObject(i)?.let { item ->
                val key = item.optString("key")
                if (key.isNullOrBlank()) {
                    return syncApi.getFailureRes(event, "internal error set DB data fail")
                }
            }
        }

        val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        // Second pass writes entry by entry; a null data or an entry over 1 MB returns at once,
        // leaving the entries before it stored.
        for (i in 0 until dataJsonArray.length()) {
            dataJsonArray.optJSONObject(i)?.let { item ->
                val key = item.optString("key")
                if (key.isNullOrBlank()) {
                    return syncApi.getFailureRes(event, "internal error set DB data fail")
                }
                val `object` = item.opt("data") ?: return syncApi.getFailureRes(event, "value is null")

                val data = key + `object`
                val bytes = data.toByteArray(Charsets.UTF_8)

                if (bytes.size > 1024 * 1024) {
                    return syncApi.getFailureRes(
                        event,
                        activity.getString(R.string.fin_applet_single_key_max_one_mb)
                    )
                }

                sp.edit().putString(key, `object`.toString()).apply()
                // Recomputed after each entry, but the 10 MB check ran once before the loop and is
                // not repeated between entries.
                curSize = calculateCurSize()
            }
        }
        return syncApi.getSuccessRes(event).toString()
    }

    /**
     * Async form of batchSetStorageSync; failures pass apiFail results with the same messages, and
     * a failing later entry likewise leaves earlier entries stored.
     */
    fun batchSetStorage(event: String, params: JSONObject, callback: ICallback) {
        FLog.d(TAG, "batchSetStorage event=$event params=$params")
        if (preferencesName.isBlank()) {
            callback.onFail(apiFail(event, "PreferenceName is $preferencesName"))
            return
        }
        if (curSize >= 10 * 1024 * 1024) {
            callback.onFail(apiFail(event, activity.getString(R.string.fin_applet_all_data_max_ten_mb)))
            return
        }
        val dataJsonArray = params.optJSONArray("data")
        if (dataJsonArray == null || dataJsonArray.length() == 0) {
            callback.onFail(apiFail(event, "data is null or empty"))
            return
        }
        for (i in 0 until dataJsonArray.length()) {
            dataJsonArray.optJSONObject(i)?.let { item ->
                val key = item.optString("key")
                if (key.isNullOrBlank()) {
                    callback.onFail(apiFail(event, "internal error set DB data fail"))
                    return
                }
            }
        }

        val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        for (i in 0 until dataJsonArray.length()) {
            dataJsonArray.optJSONObject(i)?.let { item ->
                val key = item.optString("key")
                if (key.isNullOrBlank()) {
                    callback.onFail(apiFail(event, "internal error set DB data fail"))
                    return
                }
                val `object` = item.opt("data")
                if (`object` == null) {
                    callback.onFail(apiFail(event, "value is null"))
                    return
                }

                val data = key + `object`
                val bytes = data.toByteArray(Charsets.UTF_8)
                if (bytes.size > 1024 * 1024) {
                    callback.onFail(
                        apiFail(
                            event,
                            activity.getString(R.string.fin_applet_single_key_max_one_mb)
                        )
                    )
                    return
                }
                sp.edit().putString(key, `object`.toString()).apply()
                curSize = calculateCurSize()
            }
        }
        callback.onSuccess(null)
    }

    /**
     * Reads the keys listed in params.data and returns their values in the same order under data.
     */
    fun batchGetStorageSync(event: String, params: JSONObject): String {
        FLog.d(TAG, "batchGetStorageSync event=$event params=$params")
        if (preferencesName.isBlank()) {
            return syncApi.getFailureRes(event, "PreferenceName is $preferencesName")
        }
        return try {
            val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            val keyJsonArray = params.optJSONArray("data") ?: return syncApi.getFailureRes(event, "empty keys")
            val dataJsonArray = JSONArray()
            for (i in 0 until keyJsonArray.length()) {
                // A blank key anywhere aborts with no values returned, including values already
                // read for earlier keys.
                keyJsonArray.optString(i)?.let { key ->
                    if (key.isNullOrBlank()) {
                        return syncApi.getFailureRes(event, "key is empty")
                    }
                    if (sp.contains(key)) {
                        dataJsonArray.put(sp.getString(key, ""))
                    } else {
                        // A missing key keeps its place as a null slot, so positions in the result
                        // line up with positions in the request.
                        dataJsonArray.put(null)
                    }
                }
            }
            syncApi.getSuccessRes(event).put("data", dataJsonArray).toString()
        } catch (t: Throwable) {
            syncApi.getFailureRes(event, t.localizedMessage)
        }
    }

    /**
     * Async form of batchGetStorageSync; it reads keys from keyList and returns their values under
     * dataList in an apiOk result.
     */
    fun batchGetStorage(event: String, params: JSONObject, callback: ICallback) {
        FLog.d(TAG, "batchGetStorageSync event=$event params=$params")
        if (preferencesName.isBlank()) {
            callback.onFail(apiFail("PreferenceName is $preferencesName"))
            return
        }
        try {
            val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            // The let block lets the missing-array branch report failure and return from the whole
            // function inside the elvis expression.
            val keyJsonArray = params.optJSONArray("keyList") ?: let {
                callback.onFail(apiFail(event, "empty keys"))
                return
            }
            val dataJsonArray = JSONArray()
            for (i in 0 until keyJsonArray.length()) {
                keyJsonArray.optString(i)?.let { key ->
                    if (key.isNullOrBlank()) {
                        callback.onFail(apiFail(event, "key is empty"))
                        return
                    }
                    if (sp.contains(key)) {
                        dataJsonArray.put(sp.getString(key, ""))
                    } else {
                        dataJsonArray.put(null)
                    }
                }
            }
            callback.onSuccess(apiOk(event).put("dataList", dataJsonArray))
        } catch (t: Throwable) {
            callback.onFail(apiFail(event, t.localizedMessage ?: ""))
        }
    }

    /**
     * Removes key and returns its previous value as data, or an empty string when it was absent;
     * removing an absent key still succeeds.
     */
    fun removeStorageSync(event: String, params: JSONObject): String {
        if (preferencesName.isBlank()) {
            return syncApi.getFailureRes(event, "PreferenceName is $preferencesName")
        }

        val key = params.optString("key")
        if (key.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "key is empty")
        }

        try {
            val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            val data = sp.getString(key, "")
            sp.edit().remove(key).apply()
            curSize = calculateCurSize()

            FLog.d(TAG, "removeStorageSync mCurSize : $curSize")
            return syncApi.getSuccessRes(event).put("data", data).toString()
        } catch (e: JSONException) {
            FLog.e(TAG, "removeStorage assemble result exception!")
            // curSize is refreshed here as well, since the remove was already applied before
            // assembling the result failed.
            curSize = calculateCurSize()

            FLog.d(TAG, "removeStorageSync mCurSize : $curSize")
            return syncApi.getFailureRes(event, e.localizedMessage)
        }
    }

    /**
     * Async form of removeStorageSync; it takes no event name and passes the previous value as
     * data on success.
     */
    fun removeStorage(params: JSONObject, callback: ICallback) {
        if (preferencesName.isBlank()) {
            callback.onFail()
            return
        }

        val key = params.optString("key")
        if (key.isNullOrBlank()) {
            callback.fail("key is empty")
            return
        }

        try {
            val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            val data = sp.getString(key, "")
            sp.edit().remove(key).apply()
            curSize = calculateCurSize()
            callback.onSuccess(JSONObject().put("data", data))
        } catch (e: JSONException) {
            FLog.e(TAG, "removeStorage assemble result exception!")
            curSize = calculateCurSize()
            callback.onFail()
        }

    }

    /**
     * Wipes every entry, deletes cacheFile when set and resets curSize to 0 without recomputing;
     * unlike most calls it does not check the preferences name first.
     */
    fun clearStorage(callback: ICallback) {
        val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        sp.edit().clear().apply()

        cacheFile?.delete()

        curSize = 0
        callback.onSuccess(null)
    }

    /**
     * Sync form of clearStorage, returning a plain success result after the same wipe and reset.
     */
    fun clearStorageSync(event: String): String {
        val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        sp.edit().clear().apply()

        cacheFile?.delete()

        curSize = 0
        return syncApi.getSuccessRes(event).toString()
    }

    /**
     * Reports all stored keys, currentSize in KB and a fixed limitSize of 10240 KB, which is the
     * 10 MB limit; curSize is recomputed first so the figure matches the file.
     */
    fun getStorageInfo(callback: ICallback) {
        if (preferencesName.isBlank()) {
            callback.onFail()
            return
        }

        try {
            val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            val keys = sp?.all?.keys
            val array = JSONArray(keys)
            val data = JSONObject()
            curSize = calculateCurSize()
            // currentSize truncates by integer division: 5000 stored bytes give 4, and anything
            // under 1024 bytes gives 0.
            data.put("keys", array).put("currentSize", curSize / 1024).put("limitSize", 10 * 1024)
            callback.onSuccess(data)
        } catch (e: JSONException) {
            FLog.e(TAG, "getStorageInfo assemble result exception!")
            callback.onFail()
        }
    }

    /**
     * Sync form of getStorageInfo, returning the same keys, currentSize and limitSize fields in
     * the success result.
     */
    fun getStorageInfoSync(event: String): String {
        if (preferencesName.isBlank()) {
            return syncApi.getFailureRes(event, "PreferenceName is $preferencesName")
        }

        try {
            val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            val keys = sp?.all?.keys
            val array = JSONArray(keys)

            curSize = calculateCurSize()
            return syncApi.getSuccessRes(event).put("keys", array).put("currentSize", curSize / 1024)
                .put("limitSize", 10 * 1024).toString()
        } catch (e: JSONException) {
            FLog.e(TAG, "getStorageInfo assemble result exception!")
            return syncApi.getFailureRes(event, e.localizedMessage)
        }
    }

    // Approximate storage size: UTF-8 byte length of the string form of all stored entries
    private fun calculateCurSize(): Long {
        // Measures the map's toString form, so braces, equals signs and separators count too: one
        // entry k with value v gives {k=v}, 5 bytes, and an empty file gives {}, 2 bytes.
        val sp = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        return sp.all?.toString()?.toByteArray(Charsets.UTF_8)?.size.orZero().toLong()
    }
}
