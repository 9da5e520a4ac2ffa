/*
 * Base callback set for page-loading events on an IWebView, following the shape of Android's
 * WebViewClient with defaults a subclass overrides. Request-object overloads fall back to their
 * URL-string versions, so overriding the string form covers both. By default nothing is
 * intercepted, no URL is overridden, and form resubmission, SSL errors, client certificates, HTTP
 * auth and extra redirects are declined. Only some members are open; the others are fixed to their
 * defaults.
 */
package com.syvonix.lib.applet.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.annotation.RequiresApi

open class WebViewClient {

    /**
     * Marker interface with no members; it is the detail type that onRenderProcessGone receives.
     */
    interface RenderProcessGoneDetail

    @RequiresApi(21)
    open fun shouldInterceptRequest(
        webView: IWebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        return shouldInterceptRequest(webView, request.url.toString())
    }

    /**
     * The overloads chain: this one drops extraParam, the next reduces the request to its URL
     * string, and the string form returns null, so with no override every interception yields
     * null.
     */
    @RequiresApi(21)
    open fun shouldInterceptRequest(
        webView: IWebView,
        request: WebResourceRequest,
        extraParam: Bundle?
    ): WebResourceResponse? {
        return shouldInterceptRequest(webView, request)
    }

    open fun shouldInterceptRequest(
        webView: IWebView,
        url: String?
    ): WebResourceResponse? {
        return null
    }

    open fun shouldOverrideUrlLoading(
        webView: IWebView,
        url: String?
    ): Boolean {
        return false
    }


    /**
     * Only request.url reaches the string overload; headers, method and other request fields are
     * dropped.
     */
    @RequiresApi(21)
    open fun shouldOverrideUrlLoading(
        webView: IWebView,
        request: WebResourceRequest
    ): Boolean {
        return shouldOverrideUrlLoading(webView, request.url.toString())
    }

    open fun onPageStarted(
        webView: IWebView,
        url: String?,
        favicon: Bitmap?
    ) {
    }

    open fun onPageFinished(
        webView: IWebView,
        url: String?
    ) {
    }

    open fun onLoadResource(
        webView: IWebView,
        url: String?
    ) {
    }

    /**
     * Not open, so subclasses cannot override it; the same holds for onReceivedLoginRequest, the
     * key, scale, redirect and render-process callbacks, and onReceivedClientCertRequest.
     */
    fun onPageCommitVisible(
        webView: IWebView,
        url: String?
    ) {
    }

    open fun onReceivedError(
        webView: IWebView,
        errorCode: Int, description: String?, failingUrl: String?
    ) {
    }

    @RequiresApi(21)
    open fun onReceivedError(
        webView: IWebView, request: WebResourceRequest,
        error: WebResourceError
    ) {
    }

    open fun onReceivedHttpError(
        webView: IWebView,
        request: WebResourceRequest, response: WebResourceResponse
    ) {
    }

    fun onReceivedLoginRequest(
        webView: IWebView,
        realm: String?, account: String?, args: String?
    ) {
    }

    open fun onFormResubmission(
        webView: IWebView,
        dontResend: Message,
        resend: Message?
    ) {
        // Sending dontResend declines the resubmission; resend is left unsent.
        dontResend.sendToTarget()
    }

    open fun doUpdateVisitedHistory(
        webView: IWebView,
        url: String?,
        isReload: Boolean
    ) {
    }

    open fun onReceivedSslError(
        webView: IWebView,
        handler: SslErrorHandler,
        error: SslError?
    ) {
        // Cancelling is the default, so a page with an SSL error stops loading unless a subclass
        // proceeds instead.
        handler.cancel()
    }

    @RequiresApi(21)
    fun onReceivedClientCertRequest(
        webView: IWebView,
        request: ClientCertRequest
    ) {
        // Not open, so every client certificate request is cancelled.
        request.cancel()
    }


    open fun onReceivedHttpAuthRequest(
        webView: IWebView,
        handler: HttpAuthHandler,
        host: String?,
        realm: String?
    ) {
        handler.cancel()
    }

    fun shouldOverrideKeyEvent(
        webView: IWebView,
        event: KeyEvent?
    ): Boolean {
        return false
    }

    fun onUnhandledKeyEvent(webView: IWebView, event: KeyEvent?) {}

    fun onScaleChanged(
        webView: IWebView,
        oldScale: Float,
        newScale: Float
    ) {
    }

    fun onTooManyRedirects(
        webView: IWebView,
        cancelMsg: Message?,
        continueMsg: Message?
    ) {
        // cancelMsg may be null; the safe call then sends nothing, and continueMsg is never sent.
        cancelMsg?.sendToTarget()
    }

    fun onRenderProcessGone(
        webView: IWebView,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        // false reports that the loss of the render process was not handled.
        return false
    }

    companion object {
        /**
         * Codes -1 to -15 use the same names and values as android.webkit.WebViewClient's ERROR_
         * constants; -16 is named INTERCEPT_BY_ISP here.
         */
        const val ERROR_UNKNOWN: Int = -1
        const val ERROR_HOST_LOOKUP: Int = -2
        const val ERROR_UNSUPPORTED_AUTH_SCHEME: Int = -3
        const val ERROR_AUTHENTICATION: Int = -4
        const val ERROR_PROXY_AUTHENTICATION: Int = -5
        const val ERROR_CONNECT: Int = -6
        const val ERROR_IO: Int = -7
        const val ERROR_TIMEOUT: Int = -8
        const val ERROR_REDIRECT_LOOP: Int = -9
        const val ERROR_UNSUPPORTED_SCHEME: Int = -10
        const val ERROR_FAILED_SSL_HANDSHAKE: Int = -11
        const val ERROR_BAD_URL: Int = -12
        const val ERROR_FILE: Int = -13
        const val ERROR_FILE_NOT_FOUND: Int = -14
        const val ERROR_TOO_MANY_REQUESTS: Int = -15
        const val INTERCEPT_BY_ISP: Int = -16
    }

}
