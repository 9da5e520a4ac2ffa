/*
 * Keeps one host's pages in a list whose last element is the page on top, and maps route and page
 * events from handleEvent onto push, reLaunch, switchTab, navigateBack or a call on the top page.
 * A route that adds a page stores that page's web view id in pendingWebViewId, and onLayoutReady
 * clears it only for that id, which is what isNavigating reports. Every removal hides the page,
 * destroys it and then detaches it from the container. Each instance takes a process-wide stackId,
 * while currentStackId and defaultOrientation are shared by all stacks.
 */
package com.syvonix.lib.applet.main

import android.content.Intent
import android.view.ViewGroup
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.getPathWithoutQuery
import com.syvonix.lib.applet.page.PageBase
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.TabBarPage
import com.syvonix.lib.applet.utils.ColorUtil
import org.json.JSONObject
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

/**
 * The applet's page stack in its host activity: the pages opened by the route events (appLaunch,
 * navigateTo, redirectTo, navigateBack, switchTab, reLaunch), the top one shown in [container].
 * A route that adds a page counts as navigating until that page's layout is ready.
 */
class PageStack internal constructor(
    private val host: Host,
    private val container: ViewGroup,
    private val createPage: (path: String, openType: String) -> PageBase
) {

    companion object {
        /**
         * Atomic so stacks created on any thread get distinct ids.
         */
        private val nextStackId = AtomicInteger()

        /** The stack of the host that is in front. */
        @JvmStatic
        var currentStackId: Int = 0

        /** The orientation of activities that are not an applet's home. */
        @JvmStatic
        var defaultOrientation: String = "portrait"
    }

    /**
     * Incremented before it is read, so the first stack gets 1 and the initial currentStackId of 0
     * matches no stack.
     */
    val stackId: Int = nextStackId.incrementAndGet()

    private val pages = LinkedList<PageBase>()

    /** The web view id of the page whose layout is awaited, or null when no route is running. */
    private var pendingWebViewId: Int? = null

    internal fun currentPage(): PageBase? = pages.peekLast()

    fun getCurrentViewId(): Int? = currentPage()?.webViewId

    /**
     * Linear search from the bottom page; null when no page has that id.
     */
    internal fun getPage(viewId: Int): PageBase? = pages.firstOrNull { it.webViewId == viewId }

    internal fun getPageCore(viewId: Int): PageCore? = getPage(viewId)?.pageCore

    fun isNavigating(): Boolean = pendingWebViewId != null

    fun onLayoutReady(webViewId: Int) {
        // A layout report from an earlier page does not end the route of the page now awaited.
        if (pendingWebViewId == webViewId) {
            pendingWebViewId = null
        }
    }

    /**
     * The path of a route's url without its query: "/a/b" is taken from the root, "c" or "../c"
     * from the current page's folder.
     */
    fun resolvePath(url: String?): String? {
        // Worked example: current page "pages/a/index" and url "../b/c?x=1" give path "../b/c";
        // the folder parts start as [pages, a], ".." drops "a", then "b" and "c" are added, giving
        // "pages/b/c".
        val path = url.getPathWithoutQuery()
        if (path.isEmpty()) return null
        // A rooted path only loses its leading slash: "/x/y" gives "x/y".
        if (path.startsWith("/")) return path.substring(1)
        // With no current page the relative path comes back unchanged; dropLast(1) keeps the
        // current page's folder and drops its file name.
        val current = currentPage()?.currentPath?.getPathWithoutQuery()?.removePrefix("/") ?: return path
        val parts = LinkedList(current.split("/").dropLast(1))
        for (part in path.split("/")) {
            when (part) {
                "", "." -> {}
                ".." -> if (parts.isNotEmpty()) parts.removeLast()
                else -> parts.add(part)
            }
        }
        return parts.joinToString("/")
    }

    /**
     * Runs a route or page event (toast, navigation bar, pull-down refresh, background, orientation)
     * given by the service or a page ([isForPage]); false when the event is none of them or cannot
     * be run (no url, nothing to go back to, no page or bar to act on).
     */
    fun handleEvent(event: String, params: String, isForPage: Boolean, callback: ICallback?): Boolean {
        // Params that fail to parse act as an empty object, so every optString gives "" and the
        // url-based routes report not handled.
        val json = try {
            JSONObject(params)
        } catch (e: Exception) {
            JSONObject()
        }
        val url = json.optString("url")
        val handled = when (event) {
            "appLaunch", "reLaunch" -> if (url.isEmpty()) false else {
                // Both events clear the whole stack first; the event name becomes the new page's
                // open type.
                reLaunch(url, event)
                true
            }
            "navigateTo" -> if (url.isEmpty()) false else {
                push(url, event)
                true
            }
            "redirectTo" -> {
                val page = currentPage()
                if (page == null || url.isEmpty()) false else {
                    // The page redirects itself; the stack and pendingWebViewId stay as they are.
                    page.redirectTo(url)
                    true
                }
            }
            "switchTab" -> if (url.isEmpty()) false else {
                switchTab(url)
                true
            }
            "navigateBack" -> navigateBack(json.optInt("delta", 1))
            "showToast", "showLoading" -> currentPage()?.pageCore?.showToast(event == "showLoading", params) != null
            "hideToast", "hideLoading" -> currentPage()?.pageCore?.hideToast(event, params) != null
            "setNavigationBarTitle" -> currentPage()?.let {
                // The title is kept on the page as well as shown on the bar.
                it.navigationBarTitle = json.optString("title")
                host.titleBarView?.setTitle(it.navigationBarTitle)
            } != null
            "setNavigationBarColor" -> host.titleBarView?.setColor(json.optString("frontColor"), json.optString("backgroundColor")) != null
            "showNavigationBarLoading", "hideNavigationBarLoading" -> host.titleBarView?.setLoading(event == "showNavigationBarLoading") != null
            "startPullDownRefresh" -> currentPage()?.startPullDownRefresh() == true
            "stopPullDownRefresh" -> currentPage()?.stopPullDownRefresh() == true
            // the pull-down header's text colour, as AppConfig.getBackgroundTextStyle maps the window setting
            "setBackgroundTextStyle" -> currentPage()?.setBackgroundTextStyle(if (json.optString("textStyle") == "light") "#99ffffff" else "#cc888888") != null
            "setBackgroundColor" -> currentPage()?.let {
                // A colour that cannot be parsed falls back to the window background configured
                // for the page's path.
                it.setBackground(ColorUtil.parseColor(json.optString("backgroundColor"), host.appConfig.getBackgroundColor(host.activity, it.currentPath)))
            } != null
            "hideHomeButton" -> (host as? AppHost)?.let { it.capsuleView.updateButtons(false, !it.isTransitionCloseButtonHidden) } != null
            "setPageOrientation" -> (currentPage() as? TabBarPage)?.let { page ->
                orientation = json.optString("orientation")
                // Only a TabBarPage on top takes this event; any other page reports it not
                // handled.
                host.forEachListener { it.applyOrientation(orientation, page) }
            } != null
            else -> false
        }
        // A handled event gives the callback an empty JSON object, otherwise onFail; a null
        // callback is skipped.
        if (handled) callback?.onSuccess(JSONObject()) else callback?.onFail()
        return handled
    }

    /**
     * A route asked by an API handler, whose callback gets the outcome.
     */
    fun handleCallbackEvent(callback: ICallback, event: String, params: String): Boolean =
        handleEvent(event, params, true, callback)

    fun dispatchToWebViews(event: String, params: String, ids: IntArray?) {
        // Goes to every page from bottom to top, each given the same id list.
        pages.forEach { it.dispatchToWebViews(event, params, ids) }
    }

    fun notifyWebViews(event: String, params: String, ids: IntArray?) {
        pages.forEach { it.notifyWebViews(event, params, ids) }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the top page receives activity results.
        currentPage()?.onActivityResult(requestCode, resultCode, data)
    }

    fun onDestroy() {
        // Removes from the top down, each page hidden and destroyed before the one below it;
        // clearing pendingWebViewId afterwards leaves isNavigating false.
        while (pages.isNotEmpty()) {
            remove(pages.removeLast())
        }
        pendingWebViewId = null
    }

    private fun push(url: String, openType: String) {
        // The old top page is told of the close and hidden before the new page exists; on an empty
        // stack both calls are skipped.
        currentPage()?.pageCore?.notifyClose("navigateTo")
        currentPage()?.onHide()
        val page = createPage(url, openType)
        // The new page joins the list and the container before loading, so it is already
        // currentPage while its url loads.
        pages.addLast(page)
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Set before loadUrl, so the id is in place before the page can report its layout.
        pendingWebViewId = page.webViewId
        page.loadUrl(url, openType)
        page.onShow()
    }

    private fun reLaunch(url: String, openType: String) {
        // onDestroy empties the stack, so push then finds no page to close or hide.
        onDestroy()
        push(url, openType)
    }

    /** Closes every page above the first and opens the tab's page there. */
    private fun switchTab(url: String) {
        // Keeps only the bottom page and reuses it for the tab's url instead of creating a page;
        // with an empty stack a new page is pushed.
        while (pages.size > 1) {
            remove(pages.removeLast())
        }
        val first = currentPage()
        if (first == null) {
            push(url, "switchTab")
        } else {
            first.loadUrl(url, "switchTab")
            first.onShow()
        }
    }

    private fun navigateBack(delta: Int): Boolean {
        // With one page or none there is nothing to go back to, and the event's callback gets
        // onFail.
        if (pages.size <= 1) return false
        // A delta of 0 or less counts as 1, and a delta past the bottom stops there: with 4 pages
        // and delta 5 three pages go and the bottom one stays.
        var count = delta.coerceAtLeast(1)
        while (count > 0 && pages.size > 1) {
            // Each page is told of the close just before it is removed.
            pages.peekLast()?.pageCore?.notifyClose("navigateBack")
            remove(pages.removeLast())
            count--
        }
        currentPage()?.let {
            it.onShow()
            // The page now on top is shown again, then told it was returned to.
            it.navigateBack()
        }
        return true
    }

    /**
     * Does not touch the pages list; callers take the page out of it first.
     */
    private fun remove(page: PageBase) {
        page.onHide()
        page.destroyPage()
        container.removeView(page)
    }

    // called by ColdStartState, HotStartState and PageLaunchStep
    /** The orientation the applet's pages are shown in ("portrait" or "landscape"). */
    var orientation: String = defaultOrientation

    /** Whether the stack takes page events; switched off while a hot start is reported. */
    var isEnabled: Boolean = true
        private set

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    /** Whether the applet came back to the front (a hot start) rather than opening. */
    var isHotStart: Boolean = false
        private set

    fun setHotStart(hotStart: Boolean) {
        isHotStart = hotStart
    }
}
