/*
 * A page's web view tied to its PageCore: it reports the page's DOM readiness to the core and can
 * pass touches from a cover to its inner view.
 */
package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.page.PageBase
import com.syvonix.lib.applet.page.PageCore

/**
 * The web view that renders one page of the applet, owned by that page's [PageCore].
 */
@SuppressLint("ViewConstructor")
internal class PageWebView(
    context: Context,
    finAppConfig: FinAppConfig,
    disableTbs: Boolean?,
    val pageCore: PageCore
) : FinWebView(context, finAppConfig, true, disableTbs) {

    override fun tag(): String = "PageWebView"

    /**
     * Null while the core holds no page.
     */
    fun getPage(): PageBase? = pageCore.page

    /**
     * A touch that began on a cover over the page: with [lock], the page takes [event] itself (a drag
     * scrolls the page under the cover).
     */
    fun dispatchTouch(lock: Boolean, event: MotionEvent?) {
        // Without lock, or with no event or inner view, the touch is dropped.
        if (lock && event != null) innerView?.dispatchTouchEvent(event)
    }

    /** The page's DOM is ready: the core sends it the route waiting for it. */
    fun setDomReady() {
        pageCore.setDomReady()
    }
}
