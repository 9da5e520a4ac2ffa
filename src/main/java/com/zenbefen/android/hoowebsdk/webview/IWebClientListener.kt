/*
 * Callback contract that DefaultWebView forwards its WebViewClient and WebChromeClient events to,
 * one method per forwarded event. IWebClientListenerImpl is the no-op base that containers extend.
 */
package com.zenbefen.android.hoowebsdk.webview

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * What a page container hears from its web view. shouldOverrideUrlLoading answers null to leave the link to
 * the web view (the bridge's own yy:// links, then loading).
 */
interface IWebClientListener {
    fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean?
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    /**
     * Called after DefaultWebView has injected the bridge script, so page bridge calls can work by
     * then.
     */
    fun onPageFinished(view: WebView?, url: String?)
    fun onProgressChanged(view: WebView?, newProgress: Int)
    fun onReceivedTitle(view: WebView?, title: String?)
    fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?)
    fun onHideCustomView()
    /**
     * Returning true takes on the WebChromeClient duty of calling callback with the chosen files,
     * or with null.
     */
    fun onShowFileChooser(
        view: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ): Boolean
    fun onPermissionRequest(request: PermissionRequest?)
}
