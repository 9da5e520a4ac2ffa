/*
 * Defines the recording interface for applet events: launch, show, hide, close, share, start,
 * start failure, page show, hide and load, element clicks, access exceptions, performance
 * monitoring and custom data. Each record method takes the same leading fields (applet id,
 * version, app type, debug flag, framework version, organ id, API URL) plus a timestamp and source
 * type, and adds the data its own event needs. The three failure records have empty default
 * bodies, so an implementer only has to write the other methods. Callbacks join through
 * addCallback, and stored events are read and written per API server through queryEvents and
 * saveEvents.
 */
package com.syvonix.lib.applet.eventrecord

import com.syvonix.lib.applet.db.entity.ReportEvent

interface EventRecorder {

    /**
     * Callback2 has no members; it only marks what addCallback will accept, and each
     * implementation decides which subtypes it actually keeps.
     */
    interface Callback2

    fun recordAppletLaunch(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, sourceType: Int)

    /**
     * desc is a free-text description passed in with the common fields.
     */
    fun recordEventDesc(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, desc: String, timestamp: Long, sourceType: Int)

    /**
     * url names the address that was accessed and desc describes the exception.
     */
    fun recordAccessException(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, url: String, desc: String, timestamp: Long, sourceType: Int)

    fun recordAppletStartFail(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, desc: String, timestamp: Long, sourceType: Int)

    /**
     * duration, desc, startType and path are the start-specific values; their order here is not
     * the order in which an implementation has to pack them.
     */
    fun recordAppletStart(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, duration: Long, desc: String, timestamp: Long, startType: String, path: String, sourceType: Int)

    fun recordAppletShare(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, sourceType: Int)

    /**
     * startTime and stopTime bound the session being closed, and path is passed along with them.
     */
    fun recordAppletClose(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, startTime: Long, stopTime: Long, path: String, sourceType: Int)

    /**
     * Unlike close, hide carries only stopTime and path, with no startTime.
     */
    fun recordAppletHide(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, stopTime: Long, path: String, sourceType: Int)

    fun recordPageShow(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, pageId: String, pagePath: String, timestamp: Long, sourceType: Int)

    /**
     * Page hide takes the same extra values as recordPageLoad: page id, page path and a load
     * duration.
     */
    fun recordPageHide(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, pageId: String, pagePath: String, timestamp: Long, loadDuration: Long, sourceType: Int)

    fun recordElementClick(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, sourceType: Int)

    /**
     * eventType and eventName label the measurement, and payload arrives as a single string rather
     * than as typed fields.
     */
    fun recordApmMonitor(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, eventType: String, eventName: String, timestamp: Long, payload: String, sourceType: Int)

    fun recordPageLoad(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, pageId: String, pagePath: String, timestamp: Long, loadDuration: Long, sourceType: Int)

    /**
     * customData is a single string; its format is left to the implementation.
     */
    fun recordAppletCustom(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, customData: String, sourceType: Int)

    fun recordAppletShow(appletId: String, appletVersion: String, appType: Int, isDebug: Boolean, frameworkVersion: String, organId: String, apiUrl: String, timestamp: Long, sourceType: Int)

    /**
     * The failure records below (an applet's or the base library's download, an applet-info request)
     * have no event of their own: the recorders record nothing for them.
     */
    fun recordAppletDownloadFailed(appletId: String, appletVersion: String, sequence: Int, inGrayRelease: Boolean, frameworkVersion: String, organId: String, apiUrl: String, downloadUrl: String, error: String, timestamp: Long, sourceType: Int) {}

    /**
     * url and error are nullable here, unlike the non-null downloadUrl and error of the
     * download-failure record above.
     */
    fun recordFrameworkLoadFailed(appletId: String, appletVersion: String, sequence: Int, inGrayRelease: Boolean, frameworkVersion: String, organId: String, apiUrl: String, url: String?, error: String?, timestamp: Long, sourceType: Int) {}

    /**
     * A failed applet-info request: what was asked (fullUrl) and how it failed.
     */
    fun record(appId: String, errMsg: String, errCode: Int, cached: Boolean, traceId: String, apiVersionName: String, apiServer: String, fullUrl: String, httpError: String?, timestamp: Long, requestType: Int) {}

    /**
     * The generic bound lets a caller pass any Callback2 subtype without casting; the
     * implementation may keep or ignore it.
     */
    fun <T : Callback2> addCallback(callback: T)

    /**
     * count caps how many events come back, and a null result is allowed when the store has
     * nothing to return.
     */
    fun queryEvents(apiServer: String, count: Int): List<ReportEvent>?

    fun saveEvents(apiServer: String, events: List<ReportEvent>)
}
