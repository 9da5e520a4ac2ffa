/*
 * Shows the failure of a single page load: a page-not-found error is rendered as the legal
 * domain-check page, and any other error as the error view. Component hosts receive that content
 * through their callback instead of on-screen views. After either display, the host is told the
 * page path failed. When the preceding state was a PageLaunchStep, a start request left pending on
 * the runtime is posted and the pending flag cleared.
 */
package com.syvonix.lib.applet.main.state2

import android.view.View
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.main.host.ComponentHost
import com.syvonix.lib.applet.main.state.AbsFinAppletState
import com.syvonix.lib.applet.main.state.AppletState
import com.syvonix.lib.applet.main.loading.PageLaunchStep
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.network.domain.DomainCheckResult

internal class ErrorState(
        preState: AppletState,
        private val pageCore: PageCore,
        private val error: Error
) : AbsFinAppletState(pageCore.getHost()) {

    /**
     * Fixed at construction: only a failure that follows a PageLaunchStep dispatches the pending
     * applet start in onCreate2.
     */
    private var cameFromPreState = preState is PageLaunchStep

    override fun onCreate2() {
        super.onCreate2()

        // Either of the two not-found strings selects the legal page; every other title goes to
        // the generic error view.
        if (error.title == activity.getString(R.string.fin_applet_page_not_found) || error.title == activity.getString(R.string.fin_applet_page_not_found_notice).defaultIfEmpty()) {
            showLegalPage()
        } else {
            showErrorView()
        }
        host.onPageLoadFailed(pageCore.path)

        if (cameFromPreState) {
            val app = hostRuntime.getAppletRepository().getApplet(finAppInfo.appId, finAppInfo.appType)
            if (app != null && hostRuntime.hasPendingStart()) {
                eventQueue.postAppletStart(app, hostRuntime.getPendingStartParams())
                hostRuntime.setPendingStart(false)
            }
        }
    }

    private fun showLegalPage() {
        if (host.isComponent) {
            val html = pageCore.htmlWebLayout.getDomainCheckHtml(DomainCheckResult.LEGAL, load = false)
            (host as ComponentHost).callback.onError(error.errCode, html)
        } else {
            pageCore.htmlWebLayout.visibility = View.VISIBLE
            pageCore.htmlWebLayout.showDomainCheckResult(DomainCheckResult.LEGAL)
        }
        pageCore.disablePullDownRefresh()
        pageCore.toastView.hide()

        pageCore.onAppLaunch()
    }

    private fun showErrorView() {
        if (host.isComponent) {
            (host as ComponentHost).callback.onError(error.errCode, error.title.defaultIfEmpty())
        } else {
            // Only error code 12017 offers a retry button.
            if (error.errCode == 12017) {
                pageCore.errorView.setRetryVisible(true)
            } else {
                pageCore.errorView.setRetryVisible(false)
            }
            // The code is appended in brackets, so a title "Load failed" with code 12017 shows as
            // "Load failed(12017)".
            pageCore.errorView.title = (error.title + "(${error.errCode})").defaultIfEmpty()
            pageCore.errorView.visibility = View.VISIBLE
        }
    }
}
