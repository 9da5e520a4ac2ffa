/*
 * Holds at most one FinPageWebView made in advance. prepareWebView fills the slot when it is
 * empty, and obtainWebView hands out the waiting view or a fresh one, emptying the slot.
 */
package com.syvonix.lib.applet.page.view.webview

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.host.Host

/**
 * Makes a web view ahead of need (a web view is slow to create), so that the next one asked for is
 * ready. One per running applet; used on the main thread.
 */
internal class WebViewManager(private val host: Host) {

    private var prepared: FinPageWebView? = null

    private var finAppInfo: FinAppInfo? = null

    fun initialize(finAppInfo: FinAppInfo) {
        this.finAppInfo = finAppInfo
    }

    /** Makes the next web view now, unless one is waiting already. */
    fun prepareWebView(finAppInfo: FinAppInfo) {
        if (prepared == null) {
            // A waiting view keeps the disableTbs setting of the finAppInfo it was made with, even
            // if a later call passes another.
            prepared = create(finAppInfo)
        }
    }

    /** Makes the next web view ahead ([type] names what it is for, e.g. "static" pages). */
    fun preload(finAppInfo: FinAppInfo, type: String) {
        prepareWebView(finAppInfo)
    }

    /** The web view made ahead, or a new one; it is then the caller's. */
    fun obtainWebView(finAppInfo: FinAppInfo): FinPageWebView {
        val webView = prepared ?: create(finAppInfo)
        // Clearing the slot ensures one view is never given out twice; obtaining does not refill
        // it.
        prepared = null
        return webView
    }

    private fun create(finAppInfo: FinAppInfo): FinPageWebView =
        FinPageWebView(host.activity, host.finAppConfig, finAppInfo.isDisableTbs)
}
