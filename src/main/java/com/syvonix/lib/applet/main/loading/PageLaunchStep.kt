/*
 * Opens the applet's first page, or handles re-entry on a hot start. onCreate calls startLaunch,
 * which hides the loading view unless a loading callback shows custom content. On a normal launch
 * it dispatches appLaunch with the launch URL and sets the running state. On a hot start,
 * reLaunchMode decides whether reLaunch is sent with fresh params. buildLaunchJson turns
 * startParams into the page path, a query map and referrer info. A hot start always ends in
 * reportHotStart, which disables the page manager and records either success or a page load
 * failure.
 */
package com.syvonix.lib.applet.main.loading

import android.view.View
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.isEmptyJson
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest.ReLaunchMode
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.json.JSONObject

internal class PageLaunchStep(host: Host, private val isHotStart: Boolean) : BaseLaunchStep(host) {

    private fun startLaunch() {
        val callback = FinAppProcessClient.appletLoadingCallback
        // The loading page stays visible only when a callback exists and asks for custom content
        // for this applet.
        if (callback == null || !callback.shouldShowCustomContent(finAppInfo)) {
            hideLayout()
        }
        if (isHotStart) {
            handleHotStart()
        } else {
            launchAppPage()
            // Only a normal launch tells the other process over IPC that this applet is active.
            host.callIpc("onActive") {
                onActive(finAppInfo.appId)
            }
        }
    }

    private fun launchAppPage() {
        var paramsJson: JsonElement? = null
        val startParams = finAppInfo.startParams
        // Without start params, the root page is launched and the running state gets a null
        // payload. Otherwise buildLaunchJson both dispatches appLaunch and returns the JSON passed
        // on.
        if (startParams == null) {
            finContext.startParams = null
            dispatchEvent(
                "appLaunch",
                appConfig.getRootPath()
            )
        } else {
            // The deep copy keeps finContext's params separate from finAppInfo's; on a later hot
            // start, shouldRelaunch compares the two.
            finContext.startParams = startParams.deepCopy()
            paramsJson = buildLaunchJson(false)
        }
        hostRuntime.setRunningState(paramsJson?.toString(), false)
    }

    private fun handleHotStart() {
        // Copies the current params into finContext and rebuilds the launch JSON, which also
        // dispatches reLaunch. The JSON goes to onServiceReadyDone only when it has at least one
        // entry; with a blank page URL, no launch params and no referrer info it is empty and not
        // sent.
        val hotLaunch = {
            finContext.startParams = finAppInfo.startParams?.deepCopy()
            val json = buildLaunchJson(true)
            if (json.size() > 0) {
                hostRuntime.dispatch("onServiceReadyDone", json.toString(), 0)
            }
        }
        val currentPage = pageManager?.currentPage()
        // With no current page, the applet is relaunched whatever reLaunchMode says.
        if (currentPage == null) {
            hotLaunch()
            reportHotStart(null)
            return
        }
        if (!shouldRelaunch()) {
            reportHotStart(null)
            return
        }
        hotLaunch()
        reportHotStart(null)
    }

    private fun shouldRelaunch(): Boolean {
        val relaunchMode =
            ReLaunchMode.valueOf(finAppInfo.reLaunchMode)
        return when (relaunchMode) {
            ReLaunchMode.NEVER -> {
                false
            }
            ReLaunchMode.ONLY_PARAMS_DIFF -> {
                // Relaunches only when finAppInfo has non-empty params that differ from
                // finContext's copy, taken at the previous launch, in page URL, launch params or
                // referrer info; a null copy counts as different. Example: pageURL /a then /b
                // gives true, while /a twice with equal params gives false.
                val oldParams = finAppInfo.startParams ?: return false
                val oldPageURL = oldParams.pageURL
                val oldLaunchParams = oldParams.launchParams
                val oldReferrerInfo = oldParams.referrerInfo
                if (oldPageURL.isNullOrBlank() && oldLaunchParams.isNullOrBlank() && isEmptyJson(oldReferrerInfo)) {
                    return false
                }
                val newParams = finContext.startParams
                val newPageURL = newParams?.pageURL
                val newLaunchParams = newParams?.launchParams
                val newReferrerInfo = newParams?.referrerInfo
                newParams == null || oldPageURL != newPageURL || oldLaunchParams != newLaunchParams || oldReferrerInfo != newReferrerInfo
            }
            ReLaunchMode.PARAMS_EXIST -> {
                // Relaunches whenever finAppInfo carries a non-blank page URL or launch params, or
                // non-empty referrer info, even if nothing changed.
                val oldParams = finAppInfo.startParams ?: return false
                val oldPageURL = oldParams.pageURL
                val oldLaunchParams = oldParams.launchParams
                val oldReferrerInfo = oldParams.referrerInfo
                val paramsEmpty = oldPageURL.isNullOrBlank() && oldLaunchParams.isNullOrBlank() && isEmptyJson(oldReferrerInfo)
                !paramsEmpty
            }
            ReLaunchMode.ALWAYS -> {
                true
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        startLaunch()
    }

    private fun buildLaunchJson(isOnlyReLaunch: Boolean): JsonObject {
        val startParams = finAppInfo.startParams
        val pageURL = startParams?.pageURL
        var path: String
        val query = JsonObject()
        // A blank pageURL opens the root path with no path entry in the query. Otherwise a leading
        // slash is dropped and .html is added if missing, so /pages/index becomes pages/index.html
        // while the query gets pages/index. The back-to-home button is shown only off the root
        // path.
        if (pageURL.isNullOrBlank()) {
            path = appConfig.getRootPath()
        } else {
            path = if (pageURL.startsWith("/")) {
                pageURL.substring(1)
            } else {
                pageURL
            }
            path = if (!path.endsWith(".html")) {
                "$path.html"
            } else {
                path
            }

            query.addProperty("path", path.removeSuffix(".html"))
            appConfig.setShowBackToHomePage(!appConfig.isRootPath(path))
        }

        val launchParams = startParams?.launchParams
        // Launch params are appended as they are, after "?". For example, pages/index.html with
        // id=3 gives pages/index.html?id=3, and a non-null empty string still leaves a trailing
        // "?".
        val url = path + if (launchParams == null) {
            ""
        } else {
            "?$launchParams"
        }
        // Sending the event is a side effect of building the JSON, so appLaunch or reLaunch goes
        // out whether or not the caller uses the result.
        dispatchEvent(
            if (isOnlyReLaunch) "reLaunch" else "appLaunch",
            url
        )
        if (!launchParams.isNullOrBlank()) {
            val querys = launchParams.split("&").toTypedArray()
            val queryJson = JsonObject()
            for (qString in querys) {
                // Only pieces with a key before the first "=" are kept, so a=1&b&=2 gives {a:1}.
                // For a=1=2 the value is just 1, since only pair[1] is read.
                if (qString.indexOf("=") > 0) {
                    val pair = qString.split("=").toTypedArray()
                    queryJson.addProperty(pair[0], pair[1])
                }
            }
            query.add("query", queryJson)
        }
        startParams?.referrerInfo?.let {
            query.add("referrerInfo", it)
        }

        return query
    }

    private fun reportHotStart(application: String?) {
        // Disables the page manager before reporting. application only serves as the success
        // label, with null sent as "".
        val fragmentQueue = pageManager
        fragmentQueue?.setEnabled(false)
        val page = pageManager?.currentPage()
        val pageCore = page?.pageCore
        val error = pageCore?.getError()
        // An error on the current page's core turns the hot start into a page load failure and
        // hides the host. No current page counts as success with a null page id.
        if (error == null) {
            eventQueue.startSuccess(
                "hot_start",
                application ?: "",
                pageCore?.getPageId()
            )
        } else {
            eventQueue.pageLoadFailed(pageCore, error)
            host.setHidden(true)
        }
    }

    private fun dispatchEvent(event: String, url: String) {
        // Wraps the URL in a JSON object under the key "url".
        host.sendEvent(event, JSONObject().put("url", url).toString(), true, null)
    }

    private fun hideLayout() {
        loadingPage?.visibility = View.GONE
    }
}
