/*
 * Routes three reporting bridge events from an applet into the SDK's recorders. Each handler first
 * answers an empty param or a blank event key with onFail, then adds details from the host's
 * FinAppInfo, the current page or network state before handing the data on. Requests that pass
 * validation get no callback from this class, so the caller hears back only on failure.
 */
package com.syvonix.lib.applet.api.applet

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.ext.getPathWithoutQuery
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.ext.isEmpty
import com.syvonix.lib.applet.modules.ext.removeHtmlSuffix
import org.json.JSONObject

class EventReportApi(private val host: Host) : BaseApi(host.activity) {

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "reportApmMonitor" -> reportApmMonitor(param, callback)
            "reportEvent" -> reportEvent(param, callback)
            "reportInternalEvent" -> reportInternalEvent(param, callback)
        }
    }

    /**
     * Only the "ErrorType" event type is recorded, always as a "js_error" APM monitor event; any
     * other non-blank type returns without recording and without calling back.
     */
    private fun reportApmMonitor(param: JSONObject, callback: ICallback) {
        if (param.isEmpty()) {
            callback.onFail()
            return
        }
        val eventType = param.optString("eventType")
        if (eventType.isNullOrBlank()) {
            callback.onFail()
            return
        }
        when (eventType) {
            "ErrorType" -> {
                val eventName = param.optString("eventName")
                if (eventName.isNullOrBlank()) {
                    callback.onFail()
                    return
                }
                // optLong gives 0 when the key is missing or not numeric, so a missing, zero or
                // negative timestamp is replaced by the current time, while 1 or more is kept.
                var timestamp = param.optLong("timestamp")
                if (timestamp < 1L) {
                    timestamp = System.currentTimeMillis()
                }
                // optJSONObject hands back the object stored inside param, so the path and
                // net_name written below also land in the caller's param; a missing payload starts
                // as an empty object.
                val payload = param.optJSONObject("payload") ?: JSONObject()
                val finAppInfo = host.finAppInfo

                // The path is added only when a current page exists, after passing through the
                // query and suffix helpers.
                val path = host.currentPage()?.currentPath
                if (path != null) {
                    payload.put("path", path.getPathWithoutQuery().removeHtmlSuffix())
                }

                val netType = NetworkUtils.getNetworkType(context)
                // A null network type is recorded as "none"; any other value is lowercased first.
                payload.put("net_name", netType?.lowercase() ?: "none")

                // Null app fields are sent as empty strings so the recorder always gets non-null
                // text.
                eventRecorder.recordApmMonitor(
                    finAppInfo.appId ?: "",
                    finAppInfo.appVersion ?: "",
                    finAppInfo.sequence,
                    finAppInfo.isGrayVersion,
                    finAppInfo.frameworkVersion ?: "",
                    finAppInfo.groupId ?: "",
                    host.finStoreConfig.apiServer,
                    "js_error",
                    eventName,
                    timestamp,
                    payload.toString(),
                    finAppInfo.from
                )
            }
        }
    }

    private fun reportEvent(param: JSONObject, callback: ICallback) {
        if (param.isEmpty()) {
            callback.onFail()
            return
        }
        val eventId = param.optString("eventId")
        if (eventId.isNullOrBlank()) {
            callback.onFail()
            return
        }
        // Unlike the APM path, the timestamp is read from inside data rather than param, and any
        // event_name already in data is overwritten with eventId.
        val data = param.optJSONObject("data") ?: JSONObject()
        data.put("event_name", eventId)
        var timestamp = data.optLong("timestamp")
        if (timestamp < 1L) {
            timestamp = System.currentTimeMillis()
        }
        val finAppInfo = host.finAppInfo
        eventRecorder.recordAppletCustom(
            finAppInfo.appId ?: "",
            finAppInfo.appVersion ?: "",
            finAppInfo.sequence,
            finAppInfo.isGrayVersion,
            finAppInfo.frameworkVersion ?: "",
            finAppInfo.groupId ?: "",
            host.finStoreConfig.apiServer,
            timestamp,
            data.toString(),
            finAppInfo.from
        )
    }

    private fun reportInternalEvent(param: JSONObject, callback: ICallback) {
        if (param.isEmpty()) {
            callback.onFail()
            return
        }
        val eventId = param.optString("eventId")
        if (eventId.isNullOrBlank()) {
            callback.onFail()
            return
        }
        val finAppInfo = host.finAppInfo
        // Offline web applets require the host to be an AppHost, and the cast throws otherwise. A
        // non-blank pagePath or pageId becomes the offline manager's custom title or label, and a
        // page_show event resets its start time.
        if (finAppInfo.isOfflineWeb) {
            val appHost = host as AppHost
            val pagePath = param.optString("pagePath")
            val pageId = param.optString("pageId")
            if (pagePath.hasText()) {
                appHost.offlineWebManager?.customTitle = pagePath
            }
            if (pageId.hasText()) {
                appHost.offlineWebManager?.customLabel = pageId
            }
            if ("page_show" == eventId) {
                appHost.offlineWebManager?.startTime = System.currentTimeMillis()
            }
        }
        // startType is written into param itself before forwarding; a null pageManager or a false
        // isHotStart both give "cold_start".
        param.put("startType", if (host.pageManager?.isHotStart == true) "hot_start" else "cold_start")
        FinAppClient.appletToolManager.reportInternalEvent(finAppInfo.appId, eventId, param, finAppInfo)
    }

    override fun apis(): Array<String> {
        return arrayOf(
            "reportApmMonitor",
            "reportEvent",
            "reportInternalEvent"
        )
    }
}
