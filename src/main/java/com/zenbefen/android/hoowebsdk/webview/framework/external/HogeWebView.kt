/*
 * Container view that owns one DefaultWebView and forwards loading, settings, handlers and
 * listeners to it. Native views added by addViewToSameLayer become later children of this
 * FrameLayout, so they are drawn above the page. Construction links the inner view back to this
 * container and registers it with HogeWebViewSDK, and destroy undoes both before tearing down the
 * web view, after which the instance must not be used.
 */
package com.zenbefen.android.hoowebsdk.webview.framework.external

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView
import com.zenbefen.android.hoowebsdk.webview.IWebClientListener
import com.zenbefen.android.hoowebsdk.webview.IWebView
import com.zenbefen.android.hoowebsdk.webview.adapter.DefaultWebAdapter
import com.zenbefen.android.hoowebsdk.webview.jsbridge.BridgeHandler

/**
 * The SDK's page view: a DefaultWebView with a layer above it for native views placed over the page
 * ("same layer" rendering). Each is kept by HogeWebViewSDK from when it is built until destroy().
 */
open class HogeWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val webView = DefaultWebView(context)

    /**
     * Callers reach the engine only through IWebView; the concrete view stays private.
     */
    val iWebView: IWebView get() = webView

    /** Data the native side handed to the page (preset values of same-layer views). */
    var customArguments: String? = null

    init {
        // The back link is what bridge handlers receive as their webView argument.
        webView.hogeWebView = this
        // Added first, so every view added later stacks above the page.
        addView(webView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        HogeWebViewSDK.getInstance().add(this)
    }

    fun setIWebClientListener(listener: IWebClientListener?) {
        webView.clientListener = listener
    }

    fun setDownloadListener(listener: DownloadListener?) {
        webView.setDownloadListener(listener)
    }

    fun setAdapter(adapter: DefaultWebAdapter) {
        adapter.adapt(webView)
    }

    fun registerHandler(name: String, handler: BridgeHandler?) {
        webView.registerHandler(name, handler)
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    fun loadUrl(url: String, headers: Map<String, String>) {
        webView.loadUrl(url, headers)
    }

    /** Loads [data] (a page, or its file path when null data) under [baseUrl]. */
    fun loadLocalContent(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        if (data == null) {
            // When both data and baseUrl are null, nothing is loaded.
            if (baseUrl != null) webView.loadUrl(baseUrl)
        } else {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        }
    }

    fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        webView.evaluateJavascript(script, callback)
    }

    /** Places [view] over the page at [params]. */
    fun addViewToSameLayer(view: View, params: RenderParams) {
        // Size comes from width and height in px, and position from translation, so left 20 and
        // top 100 draw the view at that offset from the container's top-left corner.
        val lp = LayoutParams(params.width, params.height)
        view.translationX = params.left
        view.translationY = params.top
        addView(view, lp)
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        // Also set on the inner web view, so both layers show the same colour.
        webView.setBackgroundColor(color)
    }

    /**
     * Unregisters first, so topHogeWebView stops returning this view before the web view is
     * destroyed.
     */
    fun destroy() {
        HogeWebViewSDK.getInstance().remove(this)
        removeView(webView)
        webView.destroy()
    }
}
