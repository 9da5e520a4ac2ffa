/*
 * Page container view that hands almost all of its work to a PageCore and picks per-URL settings
 * from the host's AppConfig. navigateTo and redirectTo go through loadUrl, which records
 * currentPath. prepareLoad then applies that URL's background colour and refresh text style before
 * pageCore.loadPage runs with the open type. The core reports events back through onEvent, which
 * either shows or hides the shared vConsole view or turns pull-down refresh on or off, filtered by
 * a webviewIds JSON list. pageLayout, webLayout, pageCore and coverLayout are lateinit, so they
 * must be assigned before any member that reads them, including the webViewId used in log lines.
 */
package com.syvonix.lib.applet.page

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.WebApisManager
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.snapshot
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.console.VConsoleManager
import com.syvonix.lib.applet.page.view.refreshlayout.DefaultRefreshHeader
import com.syvonix.lib.applet.page.view.webview.FinWebView
import com.syvonix.lib.applet.service.AppServiceView
import com.syvonix.lib.applet.utils.ColorUtil
import com.syvonix.lib.applet.widget.layout.BaseLayout
import org.json.JSONException
import org.json.JSONObject

/**
 * Abstract base whose subclasses fill the lateinit views; as a PageCore.PageCoreCallback it
 * receives core events in onEvent and ignores onEventHandled.
 */
internal abstract class PageBase(
    context: Context,
    @JvmField val host: Host,
    pagePath: String,
    webApisManager: WebApisManager,
    @JvmField val appService: AppServiceView
) : BaseLayout(context), PageCore.PageCoreCallback {
    companion object {
        private const val TAG = "Page"
    }

    /**
     * Starts as the constructor's pagePath and is replaced by every non-empty URL passed to
     * loadUrl; startPullDownRefresh looks up its refresh setting by this value.
     */
    @JvmField
    var currentPath: String = pagePath
    /**
     * Goes through getViewIdOf, so a null page webview reads as 0.
     */
    val webViewId: Int
        get() = getViewIdOf(pageCore.pageWebView)
    val htmlWebViewUrl: String?
        get() = pageCore.htmlWebViewUrl
    val htmlWebViewUserAgent: String?
        get() = pageCore.htmlWebViewUserAgent
    val pageViewUserAgent: String?
        get() = pageCore.currentPageUserAgent

    /**
     * When non-null this wins over the config title in getNavigationBarTitle, whatever URL is
     * asked for.
     */
    @JvmField
    var navigationBarTitle: String? = null
    internal var referrer: PageReferrerInfo? = null

    open fun navigateTo(url: String) {
        FLog.d(TAG, "Page route onNavigateTo view@$webViewId, url:$url")
        loadUrl(url, "navigateTo")
    }

    open fun redirectTo(url: String) {
        FLog.d(TAG, "Page route onRedirectTo view@$webViewId, url:$url")
        loadUrl(url, "redirectTo")
    }

    fun isHtmlLayoutVisible() = pageCore.htmlWebLayout.isShowing()

    fun isHtmlLayoutLoading() = pageCore.htmlWebLayout.isLoading()

    /**
     * Does nothing unless the core has an app route event pending; the open type is set first so
     * onDomContentLoaded runs with "navigateBack".
     */
    open fun navigateBack() {
        FLog.d(TAG, "Page route onNavigateBack view@$webViewId")
        if (pageCore.onAppRouteEvent != null) {
            pageCore.openType = "navigateBack"
            pageCore.onDomContentLoaded()
        }
    }

    open fun onHide() {
        paused = true
        pageCore.onHide()
    }

    open fun onShow() {
        paused = false
        pageCore.onShow()
    }

    /**
     * Returns false only when the config turns refresh off for currentPath; otherwise returns true
     * even when nothing starts because the core is disabled or a refresh is already running.
     */
    fun startPullDownRefresh(): Boolean {
        return if (!appConfig.isEnablePullDownRefresh(currentPath)) {
            false
        } else {
            val refreshLayout = pageCore.finRefreshLayout
            if (pageCore.isEnabled && !refreshLayout.isRefreshing()) {
                refreshLayout.startRefresh(true)
            }
            true
        }
    }

    /**
     * Always returns true; stopRefresh is called only while a refresh is in progress.
     */
    fun stopPullDownRefresh(): Boolean {
        val refreshLayout = pageCore.finRefreshLayout
        if (refreshLayout.isRefreshing()) {
            refreshLayout.stopRefresh()
        }
        return true
    }

    @JvmField
    var paused: Boolean = false

    @JvmField
    val finAppConfig: FinAppConfig = host.finAppConfig
    @JvmField
    val appConfig: AppConfig = host.appConfig
    @JvmField
    val vConsoleEnabled = VConsoleManager.isConsoleAvailable(context, host)
    lateinit var pageLayout: ViewGroup
    lateinit var webLayout: ViewGroup
    lateinit var pageCore: PageCore
    @JvmField
    val webApisManager: WebApisManager = webApisManager
    lateinit var coverLayout: ViewGroup

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        FLog.d(TAG, "view@$webViewId onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FLog.d(TAG, "view@$webViewId onDetachedFromWindow")
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * The refresh header is coloured only if it is itself a View; any exception is logged and
     * swallowed, so a failure leaves the old colours.
     */
    fun setBackground(color: Int) {
        try {
            pageCore.setBackgroundColor(color)
            pageCore.finRefreshLayout.header.let {
                if (it is View) {
                    it.setBackgroundColor(color)
                }
            }
        } catch (e: Exception) {
            FLog.e(TAG, null, e)
        }
    }

    /**
     * Affects only a DefaultRefreshHeader; the spinner colour pair depends on an exact string
     * match, so any other text (even the same colour written differently) gets the second pair.
     */
    fun setBackgroundTextStyle(color: String) {
        val backgroundHeader = pageCore.finRefreshLayout.header
        if (backgroundHeader is DefaultRefreshHeader) {
            val header = backgroundHeader as DefaultRefreshHeader
            header.textView.setTextColor(ColorUtil.parseColor(color))
            val chrysanthemumView = header.chrysanthemumView
            if (TextUtils.equals(color, "#99ffffff")) {
                chrysanthemumView.setColors(Color.parseColor("#1affffff"), Color.parseColor("#99ffffff"))
            } else {
                chrysanthemumView.setColors(Color.parseColor("#1a888888"), Color.parseColor("#cc888888"))
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden cover takes no layout space.
     */
    fun setCoverVisibility(visible: Boolean) {
        if (visible) {
            coverLayout.visibility = View.VISIBLE
        } else {
            coverLayout.visibility = View.GONE
        }
    }

    private fun disablePullDownRefresh(param: String?) {
        runForWebViewIds(param) {
            disableRefreshCore()
        }
    }

    private fun enablePullDownRefresh(param: String?) {
        runForWebViewIds(param) {
            enableRefreshCore()
        }
    }

    /**
     * The vConsole view is moved into pageLayout only when it is not already there. It is detached
     * from its old parent first because Android throws when adding a view that already has one. A
     * null navInfo keeps the current navigation style.
     */
    fun attachWebView(navInfo: String?) {
        if (vConsoleEnabled) {
            host.getVConsoleManager().let { vConsoleManager ->
                val vConsoleView = vConsoleManager.getView()
                val parent = vConsoleView.parent
                if (parent !== pageLayout) {
                    updateVConsole(vConsoleManager)

                    if (parent != null) {
                        (parent as ViewGroup).removeView(vConsoleView)
                    }

                    if (navInfo != null) {
                        vConsoleManager.setNavigationStyle(navInfo)
                    }

                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                    // Component hosts place the console at the top; otherwise it sits below the
                    // navigation bar.
                    if (!host.isComponent) {
                        params.addRule(RelativeLayout.BELOW, R.id.navigationBar)
                    }
                    pageLayout.addView(vConsoleView, params)
                }
            }
        }
    }

    /**
     * A null or empty id array is a no-op; the break sends at most once, even if the page
     * webview's id appears more than once.
     */
    open fun dispatchToWebViews(event: String, params: String, ids: IntArray?) {
        if (ids == null || ids.isEmpty()) {
            return
        }

        val pageWebViewId = pageCore.pageWebView.viewId
        for (id in ids) {
            if (id == pageWebViewId) {
                pageCore.sendToPageView(event, params)
                break
            }
        }
    }

    /**
     * Same matching as dispatchToWebViews, but delivers through sendToWebView instead of
     * sendToPageView.
     */
    fun notifyWebViews(event: String, params: String, ids: IntArray?) {
        if (ids == null || ids.isEmpty()) {
            return
        }

        val pageWebViewId = pageCore.pageWebView.viewId
        for (id in ids) {
            if (id == pageWebViewId) {
                pageCore.sendToWebView(event, params)
                break
            }
        }
    }

    /**
     * The call is logged before the check, but an empty URL then returns early without changing
     * currentPath or loading anything.
     */
    fun loadUrl(url: String, openType: String) {
        FLog.d(TAG, "loadUrl($url, $openType) view@$webViewId")

        if (TextUtils.isEmpty(url)) {
            return
        }

        currentPath = url

        prepareLoad(url, openType)
    }

    /**
     * Background colour and text style for the new URL are applied before loadPage, so the page
     * opens with the colours of its own URL rather than the previous one.
     */
    open fun prepareLoad(url: String, openType: String) {
        val backgroundColor = appConfig.getBackgroundColor(context, url)
        setBackground(backgroundColor)

        val backgroundTextStyle = appConfig.getBackgroundTextStyle(context, url)
        setBackgroundTextStyle(backgroundTextStyle)

        pageCore.loadPage(openType)
    }

    fun getNavigationBarTitle(url: String?): String {
        return navigationBarTitle ?: appConfig.getNavigationBarTitleText(url)
    }

    /**
     * The console is hidden while an HTML webview covers the page and resumed otherwise.
     */
    fun updateVConsole(vConsoleManager: VConsoleManager) {
        if (pageCore.isHtmlWebViewVisible()) {
            vConsoleManager.hide()
        } else {
            vConsoleManager.onResume()
        }
    }

    /**
     * The vConsole cases act only when the console view currently sits in this page's layout;
     * unknown or null types fall through with no effect.
     */
    override fun onEvent(pageCore: PageCore, type: String?, param: String?, navInfo: String?) {
        when (type) {
            "insertHTMLWebView" -> {
                if (vConsoleEnabled) {
                    host.getVConsoleManager().let { vConsoleManager ->
                        val vConsoleView = vConsoleManager.getView()
                        val parent = vConsoleView.parent
                        if (parent === pageLayout) {
                            vConsoleManager.hide()
                        }
                    }
                }
            }
            "removeHTMLWebView" -> {
                if (vConsoleEnabled) {
                    host.getVConsoleManager().let { vConsoleManager ->
                        val vConsoleView = vConsoleManager.getView()
                        val parent = vConsoleView.parent
                        if (parent === pageLayout) {
                            vConsoleManager.onResume()
                        }
                    }
                }
            }
            "enablePullDownRefresh" -> {
                enablePullDownRefresh(param)
            }
            "disablePullDownRefresh" -> {
                disablePullDownRefresh(param)
            }
        }
    }

    override fun onEventHandled(pageCore: PageCore, type: String?, param: String?, navInfo: String?) {}

    // Runs the callback when no webview ids are given or when they include this page's webview
    private fun runForWebViewIds(param: String?, callback: () -> Unit) {
        // An empty or null param applies the action to this page.
        if (TextUtils.isEmpty(param)) {
            callback()
            return
        }

        try {
            val json = JSONObject(param)
            val webViewIds = json.optJSONArray("webviewIds")
            // A missing or empty webviewIds array also applies it to every page.
            if (webViewIds == null) {
                callback()
            } else if (webViewIds.length() < 1) {
                callback()
            } else {
                // Every entry is checked with no break: for {"webviewIds":[7,7]} and webViewId 7
                // the callback runs twice. Non-numeric entries read as -1, so they never match.
                for (i in 0 until webViewIds.length()) {
                    if (webViewIds.optInt(i, -1) == webViewId) {
                        callback()
                    }
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON falls back to running the callback, the same as no filter.
            callback()
        }
    }

    private fun disableRefreshCore() {
        pageCore.disablePullDownRefresh()
    }

    private fun enableRefreshCore() {
        pageCore.enablePullDownRefreshIfEnabled()
    }

    private fun getViewIdOf(view: FinWebView?): Int {
        return view?.viewId ?: 0
    }

    fun publishEvent(event: String, params: String?): Boolean {
        pageCore.hideToast(event, params)
        return true
    }

    fun setHtmlVisibility(visible: Boolean, navInfo: String?): Boolean {
        pageCore.showToast(visible, navInfo)
        return true
    }

    fun captureScreenshot(compressFormat: Boolean): Bitmap? {
        // The snapshot is taken from whichever webview is in front: the HTML webview when visible,
        // otherwise the page webview.
        val webView = if (pageCore.isHtmlWebViewVisible()) {
            pageCore.htmlWebLayout.webView
        } else {
            pageCore.pageWebView
        }
        return webView.snapshot(compressFormat)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        pageCore.htmlWebLayout.onActivityResult(requestCode, resultCode, data)
    }

    open fun onScrollChanged(action: Int) {
        if (vConsoleEnabled) {
            host.getVConsoleManager().let { vConsoleManager ->
                val vConsoleView = vConsoleManager.getView()
                val parent = vConsoleView.parent
                if (parent === pageLayout) {
                    vConsoleManager.onOrientationChanged(action)
                }
            }
        }
    }

    fun scrollTo(p: Int, t: Int, scrollId: String) {
        // Animates the inner view's scrollY to p over t milliseconds.
        val animator = ObjectAnimator.ofInt(pageCore.pageWebView.innerView, "scrollY", p).setDuration(t.toLong())
        animator.start()
        // This is scheduled as soon as the animation starts, not from an animation end listener.
        pageCore.scheduleScrollDone(scrollId)
    }

    fun isWebViewReady(): Boolean {
        return pageCore.hasScrollHandler()
    }

    open fun handleBackPress(): Boolean {
        return pageCore.tryClosePageContainer()
    }

    fun destroyPage() {
        pageCore.onAppRouteReady()
    }

    fun isPageActive(): Boolean {
        return pageCore.handleBackPressed()
    }
}
