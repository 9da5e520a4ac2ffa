/*
 * A frame holding one web view that shows an outside url as a layer over a page. show makes the
 * layer visible and marks it loading. The loading mark clears when onPageFinished is called, when
 * the layer is hidden, or when a domain-check notice is loaded in place of the url. The notice
 * page is built from a localized string either way, and is loaded only when asked.
 */
package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppConfig

/**
 * The layer of a page's web-view component: a web view over the page that shows an outside page,
 * with the state of its loading.
 */
@SuppressLint("ViewConstructor")
internal class HtmlWebLayout(
    context: Context,
    finAppConfig: FinAppConfig,
    disableTbs: Boolean?
) : FrameLayout(context) {

    /**
     * An anonymous subclass gives this view its own log tag; isPageWebView is false.
     */
    val webView: FinWebView = object : FinWebView(context, finAppConfig, false, disableTbs) {
        override fun tag(): String = "HtmlWebView"
    }

    private var loading = false

    init {
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * Visibility alone decides this, so INVISIBLE also counts as not showing.
     */
    fun isShowing(): Boolean = visibility == View.VISIBLE

    fun isLoading(): Boolean = loading

    fun getViewId(): Int = webView.viewId

    /** Shows the layer with [url]; the loading state lasts until the web view reports the end. */
    fun show(url: String) {
        visibility = View.VISIBLE
        loading = true
        webView.loadUrl(url)
    }

    fun hide() {
        visibility = View.GONE
        loading = false
    }

    /** The page finished loading in the web view. */
    fun onPageFinished() {
        loading = false
    }

    /**
     * Results of activities the component's page started. No file chooser of this layer waits
     * for one, so they end here.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    // called by ErrorState
    /**
     * The page that tells the outcome of the domain check of what this layer was to show: the
     * page-not-found notice for a domain that passed, the not-allowed notice otherwise. With [load]
     * it is also shown in the web view.
     */
    fun getDomainCheckHtml(result: com.syvonix.lib.applet.network.domain.DomainCheckResult, load: Boolean): String {
        // LEGAL means the domain passed the check; every other result gets the not-allowed notice.
        val message = if (result == com.syvonix.lib.applet.network.domain.DomainCheckResult.LEGAL) {
            context.getString(com.syvonix.lib.applet.R.string.fin_applet_page_not_found_notice)
        } else {
            context.getString(com.syvonix.lib.applet.R.string.fin_applet_domain_not_allowed)
        }
        // The message is HTML-escaped, so characters such as < or & in the string show as text.
        val html = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/></head>" +
            "<body style=\"text-align:center;padding-top:40%;color:#888888\">" +
            android.text.TextUtils.htmlEncode(message) + "</body></html>"
        if (load) {
            // Loading is cleared because the notice replaces the page that was loading.
            loading = false
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }
        return html
    }

    fun showDomainCheckResult(result: com.syvonix.lib.applet.network.domain.DomainCheckResult) {
        getDomainCheckHtml(result, load = true)
    }
}
