package com.syvonix.lib.applet.modules.common

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The runtime's one Gson: HTML is not escaped, so JSON handed to the applet keeps its characters.
 */
@get:JvmName("gSonInstance")
val gSon: Gson by lazy { GsonBuilder().disableHtmlEscaping().create() }

/** The device's Android version as people name it ("14"). */
val androidSystemVersion: String
    get() = android.os.Build.VERSION.RELEASE ?: ""

fun getGSon(): Gson = gSon

/**
 * The runtime's one event recorder.
 */
val eventRecorder: com.syvonix.lib.applet.eventrecord.EventRecorder by lazy { KeptEventRecorder() }

/**
 * Keeps the events recorded in this run, newest last, by API server; the reporting recorder
 * (eventrecord/EventRecorderImpl) is still parked: its event models are missing.
 */
internal class KeptEventRecorder : com.syvonix.lib.applet.eventrecord.EventRecorder {

    data class Entry(val name: String, val appletId: String, val apiUrl: String, val timestamp: Long)

    val entries: MutableList<Entry> = java.util.Collections.synchronizedList(ArrayList())

    private val saved = java.util.concurrent.ConcurrentHashMap<String, MutableList<com.syvonix.lib.applet.db.entity.ReportEvent>>()

    private fun add(name: String, appletId: String, apiUrl: String, timestamp: Long) {
        entries.add(Entry(name, appletId, apiUrl, timestamp))
    }

    override fun recordAppletLaunch(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, sourceType: Int) {
        add("recordAppletLaunch", appletId, apiUrl, timestamp)
    }

    override fun recordEventDesc(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, desc: String, timestamp: Long, sourceType: Int) {
        add("recordEventDesc", appletId, apiUrl, timestamp)
    }

    override fun recordAccessException(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, url: String, desc: String, timestamp: Long, sourceType: Int) {
        add("recordAccessException", appletId, apiUrl, timestamp)
    }

    override fun recordAppletStartFail(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, desc: String, timestamp: Long, sourceType: Int) {
        add("recordAppletStartFail", appletId, apiUrl, timestamp)
    }

    override fun recordAppletStart(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, duration: Long, desc: String, timestamp: Long, startType: String, path: String, sourceType: Int) {
        add("recordAppletStart", appletId, apiUrl, timestamp)
    }

    override fun recordAppletShare(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, sourceType: Int) {
        add("recordAppletShare", appletId, apiUrl, timestamp)
    }

    override fun recordAppletClose(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, startTime: Long, stopTime: Long, path: String, sourceType: Int) {
        add("recordAppletClose", appletId, apiUrl, timestamp)
    }

    override fun recordAppletHide(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, stopTime: Long, path: String, sourceType: Int) {
        add("recordAppletHide", appletId, apiUrl, timestamp)
    }

    override fun recordPageShow(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, pageId: String, pagePath: String, timestamp: Long, sourceType: Int) {
        add("recordPageShow", appletId, apiUrl, timestamp)
    }

    override fun recordPageHide(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, pageId: String, pagePath: String, timestamp: Long, loadDuration: Long, sourceType: Int) {
        add("recordPageHide", appletId, apiUrl, timestamp)
    }

    override fun recordElementClick(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, sourceType: Int) {
        add("recordElementClick", appletId, apiUrl, timestamp)
    }

    override fun recordApmMonitor(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, eventType: String, eventName: String, timestamp: Long, payload: String, sourceType: Int) {
        add("recordApmMonitor", appletId, apiUrl, timestamp)
    }

    override fun recordPageLoad(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, pageId: String, pagePath: String, timestamp: Long, loadDuration: Long, sourceType: Int) {
        add("recordPageLoad", appletId, apiUrl, timestamp)
    }

    override fun recordAppletCustom(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, customData: String, sourceType: Int) {
        add("recordAppletCustom", appletId, apiUrl, timestamp)
    }

    override fun recordAppletShow(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, sourceType: Int) {
        add("recordAppletShow", appletId, apiUrl, timestamp)
    }

    override fun recordAppletDownloadFailed(appletId: String, appletVersion: String, sequence: Int, inGrayRelease: Boolean, frameworkVersion: String, organId: String, apiUrl: String, downloadUrl: String, error: String, timestamp: Long, sourceType: Int) {
        add("recordAppletDownloadFailed", appletId, apiUrl, timestamp)
    }

    override fun recordFrameworkLoadFailed(appletId: String, appletVersion: String, sequence: Int, inGrayRelease: Boolean, frameworkVersion: String, organId: String, apiUrl: String, url: String?, error: String?, timestamp: Long, sourceType: Int) {
        add("recordFrameworkLoadFailed", appletId, apiUrl, timestamp)
    }

    override fun record(appId: String, errMsg: String, errCode: Int, cached: Boolean, traceId: String, apiVersionName: String, apiServer: String, fullUrl: String, httpError: String?, timestamp: Long, requestType: Int) {
        add("record", appId, apiServer, timestamp)
    }

    override fun <T : com.syvonix.lib.applet.eventrecord.EventRecorder.Callback2> addCallback(callback: T) {
    }

    override fun queryEvents(apiServer: String, count: Int): List<com.syvonix.lib.applet.db.entity.ReportEvent>? =
        saved[apiServer]?.take(count)?.takeIf { it.isNotEmpty() }

    override fun saveEvents(apiServer: String, events: List<com.syvonix.lib.applet.db.entity.ReportEvent>) {
        saved.getOrPut(apiServer) { java.util.Collections.synchronizedList(ArrayList()) }.addAll(events)
    }
}

/**
 * The permission a sender must hold to reach the applet's receivers (network changes, the service
 * bridge and cookie actions). The runtime runs in the app's own process (ipc runs in one process), so
 * its receivers take the app's and the system's broadcasts without one.
 */
fun broadcastPermission(context: android.content.Context): String? = null
