/*
 * Forwards applet lifecycle, page, share, click, monitoring and custom events from the applet's
 * side to the main process, but only after checking that the applet qualifies for reporting. Every
 * record method takes the same path: find the applet's FinAppHomeActivity through FinAppEnv, read
 * its host's finAppInfo, settle the applet id, and drop the event unless the applet is a release
 * of an online store. It then asks the host to run a named block in the main process. That block
 * fills empty version, organ and API values and a negative sequence from finAppInfo, calls the
 * record method of the same name, swallows exceptions and returns null. The query, save and
 * callback members keep nothing.
 */
package com.syvonix.lib.applet.eventrecord

import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty

/**
 * Implements EventRecorder with no fields, so each call reads its applet context fresh from
 * FinAppEnv and nothing carries over between calls; an event for an applet whose activity cannot
 * be found is dropped without any signal to the caller.
 */
class AppletEventReporter : EventRecorder {

    /**
     * Reports an applet start with its description, cost time, start type and path. The caller's
     * isGray is not forwarded; the applet's own isGrayVersion is sent instead, and every other
     * record method here does the same.
     */
    override fun recordAppletStart(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timeStamp: Long,
        desc: String,
        costTime: Long,
        startType: String,
        path: String,
        code: Int
    ) {
        // Looks the activity up by the given id; a null result ends the call with nothing
        // recorded, so an event that arrives once the applet's activity is gone is lost.
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        // finAppInfo is the source of every fallback value below; it is read once here and
        // captured by the main-process block.
        val finAppInfo = activity.appHost.finAppInfo
        // A blank appletId falls back to the app id stored on the activity, e.g. "" or "  "
        // becomes finAppInfo.appId, while "abc" is kept as given.
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        // The stored id may itself be null or blank, so the check is repeated on the settled id;
        // no event is sent without one.
        if (aId.isNullOrBlank()) {
            return
        }
        // Events are only reported for release applets of an online store
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        // The string names the main-process call, and the block runs there; the null the block
        // ends with is its result handed back to callInMainProcess.
        activity.appHost.callInMainProcess("recordAppletStartEvent") {
            // Any exception thrown by the forwarded call is caught and dropped, so a failed report
            // never reaches the caller and the block still returns null.
            try {
                // Arguments are filled from finAppInfo: each of version, framework version, organ
                // id and API URL goes through defaultIfEmpty with the stored value, or "" when
                // that value is null. A sequence below zero takes the stored one, e.g. -1 becomes
                // finAppInfo.sequence, while 0 or 5 is kept.
                this.recordAppletStart(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    timeStamp,
                    desc,
                    costTime,
                    startType,
                    path,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Reports an applet launch with only the shared context and timestamp. Unlike the other record
     * methods, its last forwarded argument is finAppInfo.from rather than the caller's code, so
     * the code passed in here is never sent.
     */
    override fun recordAppletLaunch(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timeStamp: Long,
        code: Int
    ) {
        // Same lookup as in recordAppletStart: a missing activity means the launch is not
        // recorded.
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        // Non-release or offline applets are filtered out before any main-process work is
        // scheduled.
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        activity.appHost.callInMainProcess("recordAppletLaunchEvent") {
            try {
                // timeStamp is forwarded exactly as received; it is not replaced by the time at
                // which the block actually runs.
                this.recordAppletLaunch(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    timeStamp,
                    finAppInfo.from
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Reports a page load with its page id, path and cost time. pageId, pagePath, costTime and
     * code pass through unchanged; only the shared context fields receive fallbacks from
     * finAppInfo.
     */
    override fun recordPageLoad(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        timeStamp: Long,
        costTime: Long,
        code: Int
    ) {
        // An applet with no live FinAppHomeActivity gets no page-load record, even when the page
        // id and path are known.
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        // Keeps the same release-and-online gate as every other record method, so any change to
        // who reports must be made in each of them.
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        activity.appHost.callInMainProcess("recordPageLoadEvent") {
            try {
                // An empty pageId or pagePath is sent as it is, since neither has a fallback.
                this.recordPageLoad(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    pageId,
                    pagePath,
                    timeStamp,
                    costTime,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Reports a failed start with a description. desc is forwarded as given, even when empty,
     * because it has no fallback.
     */
    override fun recordAppletStartFail(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        timeStamp: Long,
        code: Int
    ) {
        // The failure is dropped when the activity is already gone, which can happen when the
        // start fails before or after the activity exists.
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        activity.appHost.callInMainProcess("recordAppletStartFailEvent") {
            try {
                // Argument order here puts desc before timeStamp, unlike recordAppletStart, where
                // timeStamp comes first; the order must match the EventRecorder signature.
                this.recordAppletStartFail(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    desc,
                    timeStamp,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }


    /**
     * Forwards a described event with a code; the main-process call it issues is named
     * recordSandboxCrashEvent, so that name, not this method's, is what the host receives.
     */
    override fun recordEventDesc(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        timeStamp: Long,
        code: Int
    ) {
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        // Unlike the other record methods, the call name here does not follow the method's own
        // name.
        activity.appHost.callInMainProcess("recordSandboxCrashEvent") {
            try {
                this.recordEventDesc(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    desc,
                    timeStamp,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }


    /**
     * Reports an applet close with start time, total duration, time on page and path. All three
     * numbers pass through unchanged, with no check that they are non-negative or consistent with
     * each other.
     */
    override fun recordAppletClose(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        startTime: Long,
        duration: Long,
        timeOnPage: Long,
        path: String,
        code: Int
    ) {
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        // Closing a trial or offline applet therefore leaves no close record.
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        activity.appHost.callInMainProcess("recordAppletCloseEvent") {
            try {
                // path is the caller's value and is not checked against finAppInfo.
                this.recordAppletClose(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    startTime,
                    duration,
                    timeOnPage,
                    path,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Reports a failed access to url with a description and code; url and desc pass through
     * unchanged, and the time parameter is spelled timestamp here but fills the same position as
     * elsewhere.
     */
    override fun recordAccessException(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        url: String,
        desc: String,
        timestamp: Long,
        code: Int
    ) {
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        // Named recordAccessExceptionEvent for the main process.
        activity.appHost.callInMainProcess("recordAccessExceptionEvent") {
            try {
                this.recordAccessException(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    url,
                    desc,
                    timestamp,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Reports a share with only the shared context, the timestamp and the code.
     */
    override fun recordAppletShare(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timeStamp: Long,
        code: Int
    ) {
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        // The block is scheduled only after both gates pass; nothing here waits for it to finish.
        activity.appHost.callInMainProcess("recordAppletShareEvent") {
            try {
                this.recordAppletShare(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    timeStamp,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Reports a page becoming visible; pageId and pagePath pass through as given, and there is no
     * duration, since that is carried by recordPageHide.
     */
    override fun recordPageShow(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        timeStamp: Long,
        code: Int
    ) {
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        // Named recordPageShowEvent for the main process.
        activity.appHost.callInMainProcess("recordPageShowEvent") {
            try {
                this.recordPageShow(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    pageId,
                    pagePath,
                    timeStamp,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Reports a page leaving view with its start time and duration. duration is not derived here
     * from startTime; both are forwarded exactly as received.
     */
    override fun recordPageHide(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        startTime: Long,
        duration: Long,
        code: Int
    ) {
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        activity.appHost.callInMainProcess("recordPageHideEvent") {
            try {
                // pageId and pagePath come before startTime and duration, matching the order in
                // the EventRecorder signature.
                this.recordPageHide(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    pageId,
                    pagePath,
                    startTime,
                    duration,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Reports a monitoring event identified by eventType and eventName, with a payload string that
     * is forwarded unparsed and unchecked.
     */
    override fun recordApmMonitor(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        eventType: String,
        eventName: String,
        timeStamp: Long,
        payload: String,
        code: Int
    ) {
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        // Named recordApmMonitorEvent for the main process.
        activity.appHost.callInMainProcess("recordApmMonitorEvent") {
            try {
                this.recordApmMonitor(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    eventType,
                    eventName,
                    timeStamp,
                    payload,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Reports caller-defined data as a single string; customData follows timeStamp in the argument
     * list, and the main-process call is named recordCustomDataEvent.
     */
    override fun recordAppletCustom(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timeStamp: Long,
        customData: String,
        code: Int
    ) {
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        activity.appHost.callInMainProcess("recordCustomDataEvent") {
            try {
                // customData is not read or validated here; an empty string is sent as it is.
                this.recordAppletCustom(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    timeStamp,
                    customData,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Reports the applet coming into view with only the shared context, timestamp and code; its
     * counterpart recordAppletHide carries the duration.
     */
    override fun recordAppletShow(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timeStamp: Long,
        code: Int
    ) {
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        // Named recordAppletShowEvent for the main process.
        activity.appHost.callInMainProcess("recordAppletShowEvent") {
            try {
                this.recordAppletShow(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    timeStamp,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Reports the applet leaving view with start time, duration and path; like recordAppletClose
     * but without time on page.
     */
    override fun recordAppletHide(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        startTime: Long,
        duration: Long,
        path: String,
        code: Int
    ) {
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        // Named recordAppletHideEvent for the main process.
        activity.appHost.callInMainProcess("recordAppletHideEvent") {
            try {
                this.recordAppletHide(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    startTime,
                    duration,
                    path,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Reports an element click with only the shared context, timestamp and code; no element
     * identifier is accepted or sent.
     */
    override fun recordElementClick(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        isGray: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        timeStamp: Long,
        code: Int
    ) {
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.appHost.finAppInfo
        val aId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (aId.isNullOrBlank()) {
            return
        }
        if (finAppInfo.appType != "release" || finAppInfo.finStoreConfig.isOffline) {
            return
        }

        // Named recordElementClickEvent for the main process.
        activity.appHost.callInMainProcess("recordElementClickEvent") {
            try {
                this.recordElementClick(
                    aId,
                    appletVersion.defaultIfEmpty(finAppInfo.appVersion ?: ""),
                    if (sequence < 0) finAppInfo.sequence else sequence,
                    finAppInfo.isGrayVersion,
                    frameworkVersion.defaultIfEmpty(finAppInfo.frameworkVersion ?: ""),
                    organId.defaultIfEmpty(finAppInfo.groupId ?: ""),
                    apiUrl.defaultIfEmpty(finAppInfo.finStoreConfig?.apiServer ?: ""),
                    timeStamp,
                    code
                )
            } catch (e: Exception) {
            }
            null
        }
    }

    /**
     * Returns null for every apiServer and eventCount, because this class holds no stored events
     * to query.
     */
    override fun queryEvents(
        apiServer: String, eventCount: Int
    ): List<ReportEvent>? {
        return null
    }

    /**
     * Takes the events and does nothing with them; nothing is written anywhere by this class.
     */
    override fun saveEvents(
        apiServer: String,
        events: List<ReportEvent>,
    ) {
    }

    /**
     * The callback is neither kept nor invoked, so registering one here has no effect.
     */
    override fun <T : EventRecorder.Callback2> addCallback(callback: T) {
    }

    /**
     * Empty companion object with no members.
     */
    companion object
}
