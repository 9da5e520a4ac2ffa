/*
 * Process-wide registry of live HogeWebViews in the order they were last added. HogeWebView adds
 * itself when it is built and removes itself in destroy. All access locks on the list, so calls
 * from several threads see a consistent order.
 */
package com.zenbefen.android.hoowebsdk.webview.framework.external

/**
 * Keeps the web views that are open, the latest on top, so the app can reach the page the user sees.
 */
class HogeWebViewSDK private constructor() {
    private val webViews = ArrayList<HogeWebView>()

    fun add(webView: HogeWebView) = synchronized(webViews) {
        // Removing before adding moves a view that is already kept to the top instead of listing
        // it twice.
        webViews.remove(webView)
        webViews.add(webView)
    }

    fun remove(webView: HogeWebView) = synchronized(webViews) {
        webViews.remove(webView)
    }

    /**
     * Null when no view is kept.
     */
    fun topHogeWebView(): HogeWebView? = synchronized(webViews) { webViews.lastOrNull() }

    /**
     * Returns a copy, so callers can iterate it without holding the lock.
     */
    fun allHogeWebViews(): List<HogeWebView> = synchronized(webViews) { ArrayList(webViews) }

    companion object {
        private val INSTANCE = HogeWebViewSDK()

        @JvmStatic
        fun getInstance(): HogeWebViewSDK = INSTANCE
    }
}
