/*
 * Completes a successful applet launch. It marks the launch end on the context, reports success,
 * announces the opening, and records a start event with the launch duration and start page. It
 * removes the launch view unless custom loading content is meant to stay. It then posts a pending
 * start request if the runtime holds one, or otherwise calls notifyHide(false) on the host.
 */
package com.syvonix.lib.applet.main.state2

import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.state.AbsFinAppletState
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.ext.getPathWithoutQuery
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.ext.removeHtmlSuffix

internal class LaunchState(
        host: Host,
        private val startType: String,
        private val pagePath: String,
        private val pageId: Int?
) : AbsFinAppletState(host) {

    /**
     * For offline web applets, a path that starts with the local-pages prefix keeps only the part
     * from the first "src/" onward, e.g. "<prefix>/a/src/pages/index" becomes "src/pages/index".
     * Other applets get removeHtmlSuffix and getPathWithoutQuery applied. A null path becomes
     * empty.
     */
    private fun normalizePagePath(path: String?): String {
        return if (finAppInfo.isOfflineWeb) {
            val src = "https://localpages.example"
            if (path.hasText() && path.startsWith(src)) {
                val searchWord = "src/"
                path.substringAfter(path.substringBefore(searchWord))
            } else {
                path ?: ""
            }
        } else {
            (path ?: "").removeHtmlSuffix().getPathWithoutQuery()
        }
    }

    override fun onCreate2() {
        super.onCreate2()
        finContext.onAppLaunchEnd(startType == "cold_start", pagePath, pageId)
        hostRuntime.onFinAppletEvent("success", isSync = false)
        notifyAppletOpen()
        recordLaunchEvent()
        // The launch view stays only when the loading callback asks for custom content and the
        // host is not an initialized AppHost.
        if (FinAppProcessClient.appletLoadingCallback?.shouldShowCustomContent(finAppInfo) != true) {
            removeLaunchView()
        } else if ((host as? AppHost)?.isInitialized == true) {
            removeLaunchView()
        }

        val app = hostRuntime.getAppletRepository().getApplet(finAppInfo.appId, finAppInfo.appType)
        // Nothing further happens when the repository has no applet for this id and type.
        if (app != null) {
            if (hostRuntime.hasPendingStart()) {
                eventQueue.postAppletStart(app, hostRuntime.getPendingStartParams())
                hostRuntime.setPendingStart(false)
            } else {
                host.notifyHide(false)
            }
        }
    }

    private fun notifyAppletOpen() {
        // A cold start notifies the open callback; any other start type calls notifyShow(true) on
        // the host instead.
        if (startType == "cold_start") {
            FinAppProcessClient.appletOpenCallback?.onAppletOpen(activity, finAppInfo.appId, finAppInfo)
        } else {
            host.notifyShow(true)
        }
    }

    private fun removeLaunchView() {
        host.getContainerLayout().removeView(host.getLaunchView())
    }

    private fun recordLaunchEvent() {
        val path = normalizePagePath(host.getStartParams()?.getPath())
        eventRecorder.recordAppletStart(
            finAppInfo.appId ?: "",
            finAppInfo.appVersion ?: "",
            finAppInfo.sequence,
            finAppInfo.isGrayVersion,
            finAppInfo.frameworkVersion ?: "",
            finAppInfo.groupId ?: "",
            finAppInfo.finStoreConfig.apiServer,
            finContext.getAppLaunchDuration(),
            "",
            System.currentTimeMillis(),
            startType,
            path,
            finAppInfo.from)
    }
}
