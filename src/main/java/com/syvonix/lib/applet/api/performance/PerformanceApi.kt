/*
 * Bridges applet calls to the host's performance manager and webview manager. The sync invoke
 * answers only getPerformanceEntries and returns a JSON string. The callback invoke handles the
 * other four event names by updating the performance manager or preloading a webview, then
 * reporting success. Entries added through addPerformance are stored in the same performance
 * manager that getPerformanceEntries later reads and filters.
 */
package com.syvonix.lib.applet.api.performance

import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.ext.toList
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.model.Performance
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

internal class PerformanceApi(
        private val host: Host
) : SyncApi(host.activity) {

    override fun apis(): Array<String> = arrayOf(
            "addPerformance", "getPerformanceEntries",
            "enablePerformanceObserver", "setPerformanceBufferSize",
            "preloadWebview"
    )

    /**
     * Other names return null here; the other four names in apis are handled only by the callback
     * overload.
     */
    override fun invoke(event: String, param: JSONObject): String? {
        if (event == "getPerformanceEntries") {
            return getPerformanceEntries(param)
        }
        return null
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback?) {
        when(event) {
            "addPerformance" -> addPerformances(param, callback)
            "enablePerformanceObserver" -> enablePerformanceObserver2(param, callback)
            "setPerformanceBufferSize" -> setPerformanceBufferSize2(param, callback)
            "preloadWebview" -> preloadWebview(callback)
        }
    }

    private fun addPerformances(param: JSONObject, callback: ICallback?) {
        // A missing or non-array "performances" value fails with no message and adds nothing.
        val array = param.optJSONArray("performances") ?: run {
            callback?.onFail()
            return
        }
        try {
            // The TypeToken subclass keeps the List<Performance> element type that erasure would
            // otherwise lose.
            val performances =
                    getGSon().fromJson<List<Performance>>(array.toString(), PerformanceListToken().type)

            // Parsing finishes before the loop starts, so malformed JSON adds nothing; an
            // exception inside the loop leaves the earlier entries added.
            performances.forEach {
                host.appletManager().performanceManager.addPerformance(it)
            }
            callback?.onSuccess(null)
        } catch (e: Exception) {
            FLog.e("PerformanceModule", null, e)
            callback?.fail(e.localizedMessage ?: "")
        }
    }

    private fun getPerformanceEntries(param: JSONObject): String {
        val name = param.optString("name")
        val entryType = param.optString("entryType")

        val result = arrayListOf<Performance>()
        host.appletManager().performanceManager.getPerformanceList().forEach {
            // Inner entries are never returned. An empty name or entryType means no filter on that
            // field, so name "" with entryType "navigation" keeps every non-inner navigation
            // entry.
            if (!it.isInnerEntry) {
                if (name.isEmpty() || it.name == name) {
                    if (entryType.isEmpty() || it.entryType == entryType) {
                        result.add(it)
                    }
                }
            }
        }

        // If serialisation throws, the caller still gets an empty data array.
        var json = "{\"data\":[]}"
        try {
            json = "{\"data\":${getGSon().toJson(result)}}"
        } catch (_: Exception) {
        }

        return json
    }

    private fun enablePerformanceObserver2(param: JSONObject, callback: ICallback?) {
        val enable = param.optBoolean("enable")
        // A missing entryTypes array becomes an empty list.
        val entryTypes = toList<String>(param.optJSONArray("entryTypes")) ?: emptyList()
        host.appletManager().performanceManager.enablePerformanceObserver(enable, entryTypes)
        callback?.onSuccess(null)
    }

    private fun setPerformanceBufferSize2(param: JSONObject, callback: ICallback?) {
        // Falls back to 30 when size is absent or not numeric.
        val size = param.optInt("size", 30)
        host.appletManager().performanceManager.setPerformanceBufferSize(size)
        callback?.onSuccess(null)
    }

    private fun preloadWebview(callback: ICallback?){
        host.appletManager().webViewManager.preload(host.finAppInfo,"manual")
        callback?.onSuccess(null)
    }

    private class PerformanceListToken : TypeToken<List<Performance>>()
}
