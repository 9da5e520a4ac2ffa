/*
 * Forwards page-load events to an optional delegate web view client and decides certificate errors
 * from the host's config alone.
 */
package com.syvonix.lib.applet.page.view.webview

import android.graphics.Bitmap
import android.net.http.SslError
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.webview.IWebView
import com.syvonix.lib.applet.webview.SslErrorHandler
import com.syvonix.lib.applet.webview.WebViewClient

/**
 * The client of the runtime's own web views: page loads go on to [delegate] when one is given,
 * and a certificate error is let through only where the host's config ignores web view
 * certificate checks.
 */
internal open class HostWebViewClient(
    private val host: Host,
    private val delegate: WebViewClient?
) : WebViewClient() {

    /**
     * Without a delegate, the web view loads every url itself.
     */
    override fun shouldOverrideUrlLoading(webView: IWebView, url: String?): Boolean =
        delegate?.shouldOverrideUrlLoading(webView, url) ?: false

    override fun onPageStarted(webView: IWebView, url: String?, favicon: Bitmap?) {
        delegate?.onPageStarted(webView, url, favicon)
    }

    override fun onPageFinished(webView: IWebView, url: String?) {
        delegate?.onPageFinished(webView, url)
    }

    override fun onReceivedSslError(webView: IWebView, handler: SslErrorHandler, error: SslError?) {
        // The delegate is not asked: with the config flag set, the load goes on despite the error;
        // otherwise it is cancelled.
        if (host.finAppConfig.isIgnoreWebviewCertAuth) {
            handler.proceed()
        } else {
            handler.cancel()
        }
    }
}
