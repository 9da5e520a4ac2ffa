/*
 * Wraps one Android WebView as a Flutter platform view. init configures it and loads the start
 * url, the client sends every navigation through handleLink, and dispose destroys the WebView when
 * Flutter drops the view. Both overloads of shouldOverrideUrlLoading share handleLink, so older
 * and newer Android versions behave the same.
 */
package com.zenbefen.android.mod_flutter.platform.platformview

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import io.flutter.plugin.platform.PlatformView

/**
 * A native web view inside a Flutter page, loading the "url" it is created with. With
 * interceptLinks, a link the user follows is handed to onLink instead of being loaded in place.
 */
class WebViewPlatformView(
    context: Context,
    args: Map<String, Any?>?,
    private val interceptLinks: Boolean,
    private val onLink: (String) -> Unit
) : PlatformView {

    private val webView: WebView = WebView(context)

    init {
        initWebView()
        (args?.get("url") as? String)?.takeIf { it.isNotEmpty() }?.let { webView.loadUrl(it) }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading the link; returning false lets it load
            // in place.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return handleLink(request.url.toString())
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleLink(url)
            }
        }
    }

    /**
     * onLink is always called first, and the return value alone decides whether the page also
     * navigates. For example, with interceptLinks true, a tapped link is reported and the page
     * stays where it is.
     */
    private fun handleLink(url: String): Boolean {
        onLink(url)
        return interceptLinks
    }

    override fun getView(): View = webView

    /**
     * After dispose, the WebView must not be used again.
     */
    override fun dispose() {
        webView.destroy()
    }
}
