/*
 * Parses a router URL and checks its scheme, host and first path segment. It then asks the applet
 * API manager to start the named applet on the chosen store at the given page.
 */
package com.syvonix.lib.applet.modules.urlrouter

import android.content.Context
import android.net.Uri
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.sdk.api.request.RemoteFinAppletRequest

/**
 * Opens the applet a router URL names: "<scheme>://applet/appid/<appId>?path=<page>&apiServer=<server>",
 * as the runtime's shortcuts write it. Other URLs are left alone.
 */
class UrlRouter(private val context: Context, private val scheme: String) {

    /** True when the URL named an applet and its start was asked for. */
    fun open(url: String): Boolean {
        val uri = Uri.parse(url)
        val segments = uri.pathSegments
        // The scheme matches without regard to case. The size check runs before segments[1] is
        // read, so "<scheme>://applet/appid" with one segment is refused.
        if (!scheme.equals(uri.scheme, true) || uri.host != "applet" || segments.size < 2 || segments[0] != "appid") {
            return false
        }
        // Without an apiServer query the first configured store serves; with neither, the URL is
        // refused.
        val apiServer = uri.getQueryParameter("apiServer")
            ?: FinAppClient.finAppConfig?.finStoreConfigs?.firstOrNull()?.apiServer ?: return false
        val request = RemoteFinAppletRequest(apiServer, segments[1]).apply {
            // A missing path query leaves pageURL null.
            startParams = FinAppInfo.StartParams(pageURL = uri.getQueryParameter("path"))
        }
        FinAppClient.appletApiManager.startApplet(context, request, null)
        // True means the start was asked for, not that it succeeded, since no callback is passed.
        return true
    }
}
