/*
 * Detects page switches on each layout change by comparing the host's current PageCore with the
 * last one seen. On a switch it hides and records the old page, hands the old page's title and
 * path to the new page as its referrer, then shows and records the new page. The last page seen is
 * kept in currentPage. On the first switch there is no page to hide, so the new page gets a fresh
 * PageReferrerInfo with nothing copied into it.
 */
package com.syvonix.lib.applet.page

import android.view.View
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.ext.getPathWithoutQuery
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.ext.removeHtmlSuffix
import com.syvonix.lib.applet.modules.log.FLog

/**
 *
 *  Description :页面路由切换的监听
 *
 * */
class PageChangeListener(private val host: Host) : View.OnLayoutChangeListener {

    companion object {
        private const val TAG = "OnPageChangeListener"
    }

    private var currentPage: PageCore? = null

    /**
     * Returns false when either page is null, so a null never suppresses a switch. Otherwise both
     * the path and the web view id must match: the same path with view ids 3 and 5 counts as a new
     * page.
     */
    private fun isSamePage(currentPage: PageCore?, nextPage: PageCore?): Boolean {
        return when {
            null == currentPage && null == nextPage -> false
            null == currentPage || null == nextPage -> false
            else -> currentPage.path == nextPage.path && currentPage.pageWebView.viewId == nextPage.pageWebView.viewId
        }
    }

    private fun onPageShow(page: PageCore) {
        val pageId = page.pageWebView.viewId
        val pagePath = page.path
        FLog.d(
            TAG,
            "onPageShow pageId : $pageId & pagePath : $pagePath"
        )
        page.onEnterPage()
        host.finAppInfo.let {
            eventRecorder.recordPageShow(
                it.appId ?: "",
                it.appVersion ?: "",
                it.sequence.orZero().toInt(),
                it.isGrayVersion,
                it.frameworkVersion ?: "",
                it.groupId ?: "",
                host.getStoreConfig().apiServer,
                pageId.toString(),
                pagePath.removeHtmlSuffix().getPathWithoutQuery(),
                System.currentTimeMillis(),
                it.from
            )
        }
    }

    private fun onPageHide(page: PageCore) {
        val pageId = page.pageWebView.viewId
        val pagePath = page.path
        FLog.d(
            TAG,
            "onPageHide pageId : $pageId & pagePath : $pagePath"
        )
        page.onHide()

        host.finAppInfo.let {
            // Elapsed time is the current System.currentTimeMillis minus page.startShowTimestamp.
            // For example, a page shown at 1000 and hidden at 4500 gives 3500.
            val staySeconds = System.currentTimeMillis() - page.startShowTimestamp
            eventRecorder.recordPageHide(
                it.appId ?: "",
                it.appVersion ?: "",
                it.sequence.orZero().toInt(),
                it.isGrayVersion,
                it.frameworkVersion ?: "",
                it.groupId ?: "",
                host.getStoreConfig().apiServer,
                pageId.toString(),
                pagePath.removeHtmlSuffix().getPathWithoutQuery(),
                System.currentTimeMillis(),
                staySeconds,
                it.from
            )
        }
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // With no page manager or no current page, the call returns before currentPage is touched.
        val pageCore = host.pageManager?.currentPage()?.pageCore
        if (null == pageCore) {
            FLog.d(
                TAG,
                "onLayoutChange pageCore is null"
            )
            return
        }

        FLog.d(
            TAG,
            "onLayoutChange pageCore pageId : ${pageCore.pageWebView.viewId} & pagePath : ${pageCore.path}"
        )

        if (isSamePage(currentPage, pageCore)) {
            FLog.d(
                TAG,
                "onLayoutChange isSamePage"
            )
            return
        }

        val pageReferrerInfo = PageReferrerInfo()

        currentPage?.let {

            // The outgoing page's close type is taken from the way the incoming page was opened.
            it.closeType = pageCore.openType

            pageReferrerInfo.title = it.page?.getNavigationBarTitle(it.path).orEmpty()
            pageReferrerInfo.pagePath = it.path
            onPageHide(it)
        }

        // currentPage is updated before the show step, so a later layout pass for the same page
        // stops at the same-page check.
        currentPage = pageCore

        // The referrer is attached before onPageShow, so it is already set when the page's enter
        // hook runs.
        pageCore.page?.referrer = pageReferrerInfo
        onPageShow(pageCore)
    }
}
