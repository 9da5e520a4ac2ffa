/*
 * Turns each record call into a typed event, fills in a tokenised user id and the network name,
 * and hands it to the first registered EventCallback that accepts it. Every record method builds
 * its event and goes through recordEvent. That method drops events from offline applets, returns
 * early when no callbacks exist, and otherwise uploads through the chosen callback. If the upload
 * reports true but onUploaded then reports false, the event is written to a StoreManager store
 * keyed by its API URL, and every callback is told about it. queryEvents and saveEvents read and
 * write the same per-URL stores. FinAppClient.application must already be set before any storing,
 * querying or filling of the network name happens.
 */
package com.syvonix.lib.applet.eventrecord

import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.report.model.AccessExceptionEvent
import com.syvonix.lib.applet.modules.report.model.AccessExceptionEventPayload
import com.syvonix.lib.applet.modules.report.model.ApmMonitorEvent
import com.syvonix.lib.applet.modules.report.model.AppletCloseEvent
import com.syvonix.lib.applet.modules.report.model.AppletCloseEventPayload
import com.syvonix.lib.applet.modules.report.model.AppletCustomEvent
import com.syvonix.lib.applet.modules.report.model.AppletHideEvent
import com.syvonix.lib.applet.modules.report.model.AppletHideEventPayload
import com.syvonix.lib.applet.modules.report.model.AppletLaunchEvent
import com.syvonix.lib.applet.modules.report.model.AppletShareEvent
import com.syvonix.lib.applet.modules.report.model.AppletShowEvent
import com.syvonix.lib.applet.modules.report.model.AppletStartEvent
import com.syvonix.lib.applet.modules.report.model.AppletStartEventPayload
import com.syvonix.lib.applet.modules.report.model.AppletStartFailEvent
import com.syvonix.lib.applet.modules.report.model.AppletStartFailEventPayload
import com.syvonix.lib.applet.modules.report.model.ElementClickEvent
import com.syvonix.lib.applet.modules.report.model.Event
import com.syvonix.lib.applet.modules.report.model.EventPayload
import com.syvonix.lib.applet.modules.report.model.PageHideEvent
import com.syvonix.lib.applet.modules.report.model.PageHideEventPayload
import com.syvonix.lib.applet.modules.report.model.PageLoadEvent
import com.syvonix.lib.applet.modules.report.model.PageLoadEventPayload
import com.syvonix.lib.applet.modules.report.model.PageShowEvent
import com.syvonix.lib.applet.modules.report.model.PageShowEventPayload
import com.syvonix.lib.applet.modules.report.model.toReportEvent
import com.google.gson.JsonObject

import java.util.Locale

class EventRecorderImpl : EventRecorder {

    /**
     * mutableSetOf yields an insertion-ordered set, so adding the same callback twice keeps one
     * entry, and the find in recordEvent tries callbacks in the order they were added.
     */
    private val callbacks: MutableSet<EventCallback> by lazy { mutableSetOf<EventCallback>() }

    /**
     * The store is looked up again on every access rather than cached, and the !! throws
     * NullPointerException if the application has not been set.
     */
    private val database: StoreManager
        get() {
            val application = FinAppClient.application!!
            return StoreManager.getInstance(application)
        }

    /**
     * Click, show, launch and share events carry a bare EventPayload; fillCommonFields can still
     * give it a net_name.
     */
    override fun recordElementClick(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timestamp: Long,
        sourceType: Int
    ) {
        val event = ElementClickEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            EventPayload(),
            sourceType
        )
        recordEvent(event)
    }

    override fun recordAppletShow(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timestamp: Long,
        sourceType: Int
    ) {
        val event = AppletShowEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            EventPayload(),
            sourceType
        )
        recordEvent(event)
    }

    /**
     * Any Callback2 that is not an EventCallback is ignored silently, so it will never receive
     * uploads or onEvent calls.
     */
    override fun <T : EventRecorder.Callback2> addCallback(callback: T) {
        if (callback is EventCallback) {
            callbacks.add(callback)
        }
    }

    override fun recordAppletLaunch(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timestamp: Long,
        sourceType: Int
    ) {
        val event = AppletLaunchEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            EventPayload(),
            sourceType
        )
        recordEvent(event)
    }

    override fun recordAppletHide(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timestamp: Long,
        stopTime: Long,
        path: String,
        sourceType: Int
    ) {
        val event = AppletHideEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            AppletHideEventPayload(path, stopTime),
            sourceType
        )
        recordEvent(event)
    }

    /**
     * Every record method funnels through here, so the offline check, field filling and callback
     * routing apply the same way to all event types.
     */
    private fun <Payload> recordEvent(event: Event<Payload>) {
        // This check runs first, so an offline applet's events are not even logged or filled.
        if (isOfflineApplet(event)) {
            // 离线包小程序不作任何上报
            return
        }

        fillCommonFields(event)
        FLog.d(TAG, "record $event")
        // With no callbacks registered, the event is only logged: it is neither uploaded nor
        // stored.
        if (callbacks.isEmpty()) {
            FLog.d(TAG, "record callbacks is empty")
            return
        }

        val reportEvent = event.toReportEvent()
        // Only the first accepting callback is used for upload. If none accepts, the event is
        // dropped without being stored.
        callbacks.find { it.accepts(reportEvent) }
            ?.let { callback ->
                callback.upload(reportEvent) {
                    // The three cases go like this: upload true then onUploaded false stores the
                    // event; upload true then onUploaded true does nothing more; upload false does
                    // nothing more either.
                    if (it) callback.onUploaded(reportEvent) {
                        if (!it) {
                            recordReportEvent(reportEvent)
                        }
                    }
                }
            }
    }

    /**
     * The page-load payload takes pageId, loadDuration and pagePath in that order, the same layout
     * that recordPageHide uses.
     */
    override fun recordPageLoad(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        timestamp: Long,
        loadDuration: Long,
        sourceType: Int
    ) {
        val event = PageLoadEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            PageLoadEventPayload(pageId, loadDuration, pagePath),
            sourceType
        )
        recordEvent(event)
    }

    override fun recordAppletStart(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        duration: Long,
        desc: String,
        timestamp: Long,
        startType: String,
        path: String,
        sourceType: Int
    ) {
        // The payload is packed as desc, duration, startType, path, which is not the order of this
        // method's parameters, so keep that order if you edit this call.
        val event = AppletStartEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            AppletStartEventPayload(desc, duration, startType, path),
            sourceType
        )
        recordEvent(event)
    }

    override fun recordAccessException(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        url: String,
        desc: String,
        timestamp: Long,
        sourceType: Int
    ) {
        val event = AccessExceptionEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            AccessExceptionEventPayload(url, desc),
            sourceType
        )
        recordEvent(event)
    }

    override fun recordAppletStartFail(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        timestamp: Long,
        sourceType: Int
    ) {
        val event = AppletStartFailEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            AppletStartFailEventPayload(desc),
            sourceType
        )
        recordEvent(event)
    }

    /**
     * The applet's activity is looked up by applet id. When there is no activity, or it is not a
     * FinAppHomeActivity, the result is false and the event is recorded.
     */
    private fun <Payload> isOfflineApplet(event: Event<Payload>): Boolean {
        return (FinAppEnv.getAppletActivity(event.applet_id) as? FinAppHomeActivity)?.let {
            it.appHost.finAppInfo.finStoreConfig.isOffline
        } ?: false
    }

    override fun recordAppletClose(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timestamp: Long,
        startTime: Long,
        stopTime: Long,
        path: String,
        sourceType: Int
    ) {
        // stopTime comes before startTime in the close payload, the reverse of the parameter
        // order.
        val event = AppletCloseEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            AppletCloseEventPayload(stopTime, startTime, path),
            sourceType
        )
        recordEvent(event)
    }

    override fun recordAppletShare(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timestamp: Long,
        sourceType: Int
    ) {
        val event = AppletShareEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            EventPayload(),
            sourceType
        )

        recordEvent(event)
    }

    override fun recordPageShow(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        timestamp: Long,
        sourceType: Int
    ) {
        val event = PageShowEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            PageShowEventPayload(pageId, pagePath),
            sourceType
        )
        recordEvent(event)
    }

    override fun recordPageHide(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        timestamp: Long,
        loadDuration: Long,
        sourceType: Int
    ) {
        val event = PageHideEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            PageHideEventPayload(pageId, loadDuration, pagePath),
            sourceType
        )
        recordEvent(event)
    }

    override fun recordApmMonitor(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        eventType: String,
        eventName: String,
        timestamp: Long,
        payload: String,
        sourceType: Int
    ) {
        // Gson throws on a malformed payload before any event is built. The parsed JsonObject
        // becomes the whole payload, so fillCommonFields adds no net_name to monitor events.
        val dataJson: JsonObject = gSon.fromJson(payload, JsonObject::class.java)
        val event = ApmMonitorEvent(
            eventType,
            eventName,
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            dataJson,
            sourceType
        )
        recordEvent(event)
    }

    override fun recordAppletCustom(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timestamp: Long,
        customData: String,
        sourceType: Int
    ) {
        // Custom events keep a plain EventPayload, so they still get net_name, while the parsed
        // custom JSON travels as a separate argument.
        val payload = EventPayload()
        val dataJson: JsonObject = gSon.fromJson(customData, JsonObject::class.java)
        val event = AppletCustomEvent(
            timestamp,
            appletId,
            appletVersion,
            appType,
            isDebug,
            frameworkVersion,
            organId,
            apiUrl,
            payload,
            sourceType,
            dataJson
        )
        recordEvent(event)
    }

    /**
     * This is reached only from the onUploaded-false branch. The event is stored under its own
     * apiUrl, so queryEvents with that same URL finds it, and then every callback gets onEvent,
     * not just the one that uploaded it.
     */
    private fun recordReportEvent(event: ReportEvent) {
        FLog.d(TAG, "recordReportEvent : $event")
        val apiUrl = event.apiUrl
        database.getApiUrlStore(apiUrl).add(event)
        callbacks.forEach {
            it.onEvent(event)
        }
    }

    /**
     * This runs on the event before it is converted to a ReportEvent, so whatever it sets is
     * already on the event when the conversion happens.
     */
    private fun <Payload> fillCommonFields(event: Event<Payload>) {
        // user id
        FinAppClient.finAppConfig?.userId?.let { user ->
            if (user.isNotEmpty()) {
                // A null config, a null user id or an empty user id leaves userId untouched;
                // otherwise the generated token is stored, not the raw id.
                event.userId = FinAppClient.appletApiManager.generateTokenWithOriginText(user)
            }
        }

        // net name
        val payload = event.payload
        // Only payloads that are EventPayload objects get a network name; a JsonObject payload
        // such as the monitor event's skips this branch.
        if (payload is EventPayload) {
            val application = FinAppClient.application!!
            NetworkUtils.getNetworkType(application)?.let {
                // A null network type leaves net_name as it was, and the name is lowercased with
                // the device's default locale.
                payload.net_name = it.lowercase(Locale.getDefault())
            }
        }
    }

    /**
     * take(count) returns at most count events from the front of the list and throws
     * IllegalArgumentException for a negative count. It returns null when the store's getAll does.
     */
    override fun queryEvents(apiServer: String, count: Int): List<ReportEvent>? {
        return database.getApiUrlStore(apiServer).getAll()?.take(count)
    }

    /**
     * This writes to the same per-URL store that recordReportEvent adds to.
     */
    override fun saveEvents(apiServer: String, events: List<ReportEvent>) {
        database.getApiUrlStore(apiServer).saveAll(events)
    }

    override fun recordEventDesc(
        appletId: String,
        appletVersion: String,
        appType: Int,
        isDebug: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        timestamp: Long,
        sourceType: Int
    ) {
        // No event is recorded for this call.
    }

    /**
     * accepts chooses the callback that will upload. upload and onUploaded report their results
     * through the given lambdas, and a true upload followed by a false onUploaded sends the event
     * to local storage and to every callback's onEvent.
     */
    interface EventCallback : EventRecorder.Callback2 {
        fun upload(event: ReportEvent, callback: (Boolean) -> Unit)
        fun onUploaded(event: ReportEvent, callback: (Boolean) -> Unit)
        fun onEvent(event: ReportEvent)
        fun accepts(event: ReportEvent): Boolean
    }

    companion object {
        /**
         * This is the log tag used for every FLog.d call in this class.
         */
        private const val TAG = "EventRecorder"
    }
}
