/*
 * Lets core code write to an applet's log and record its analytics events through eventRecorder.
 * Each record carries the applet's version, sequence, gray flag, framework version, group id,
 * store server and origin from its FinAppInfo, with null strings sent as empty, and is stamped
 * with the current time.
 */
package com.syvonix.lib.applet.sdk.impl

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.api.IAppletToolManager
import org.json.JSONObject

/**
 * The core's own calls into an applet's log and event reports (FinAppClient.appletToolManager).
 */
internal class AppletToolManagerImpl : IAppletToolManager {

    /** Written to the runtime's log under the applet's id, at the level asked. */
    override fun addConsoleLog(appletId: String, level: IAppletToolManager.LogLevel, message: String, callback: FinSimpleCallback<String>?) {
        when (level) {
            IAppletToolManager.LogLevel.ERROR -> FLog.e(appletId, message)
            IAppletToolManager.LogLevel.WARN -> FLog.w(appletId, message)
            IAppletToolManager.LogLevel.INFO -> FLog.i(appletId, message)
            // LOG has no level of its own and goes out as debug.
            IAppletToolManager.LogLevel.LOG -> FLog.d(appletId, message)
        }
        // The callback always succeeds and gets the message back, whatever the level.
        callback?.onSuccess(message)
    }

    /** A custom event of the open applet [appletId], as its reportEvent records one; false when it is not open. */
    override fun reportEvent(appletId: String, eventId: String, data: JSONObject): Boolean {
        // Only an applet whose activity is a FinAppHomeActivity with a host counts as open; in any
        // other case nothing is recorded.
        val appInfo = (FinAppEnv.getAppletActivity(appletId) as? FinAppHomeActivity)?.appHost?.finAppInfo ?: return false
        // This writes into the caller's own object, replacing any event_name it already had,
        // before the whole object is recorded as text.
        data.put("event_name", eventId)
        eventRecorder.recordAppletCustom(appletId, appInfo.appVersion ?: "", appInfo.sequence, appInfo.isGrayVersion,
            appInfo.frameworkVersion ?: "", appInfo.groupId ?: "", appInfo.finStoreConfig.apiServer,
            System.currentTimeMillis(), data.toString(), appInfo.from)
        return true
    }

    /**
     * An event the applet's own script reports where the runtime does not see it (an offline web
     * applet's pages): a page shown (its pageId and pagePath) or an element clicked. Others are
     * not recorded (false).
     */
    override fun reportInternalEvent(appletId: String, eventId: String, data: JSONObject, appInfo: FinAppInfo): Boolean {
        val version = appInfo.appVersion ?: ""
        val frameworkVersion = appInfo.frameworkVersion ?: ""
        val organId = appInfo.groupId ?: ""
        val apiUrl = appInfo.finStoreConfig.apiServer
        // page_show takes pageId and pagePath from data, each empty when absent; element_click
        // records nothing from data.
        when (eventId) {
            "page_show" -> eventRecorder.recordPageShow(appletId, version, appInfo.sequence, appInfo.isGrayVersion,
                frameworkVersion, organId, apiUrl, data.optString("pageId"), data.optString("pagePath"),
                System.currentTimeMillis(), appInfo.from)
            "element_click" -> eventRecorder.recordElementClick(appletId, version, appInfo.sequence,
                appInfo.isGrayVersion, frameworkVersion, organId, apiUrl, System.currentTimeMillis(), appInfo.from)
            else -> return false
        }
        return true
    }
}
