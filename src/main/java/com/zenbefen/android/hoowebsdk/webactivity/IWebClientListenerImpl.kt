/*
 * Base listener whose every callback leaves the event to DefaultWebView's default handling. A
 * container extends it and overrides only the events it cares about. It keeps the same outcome
 * DefaultWebView has when no listener is set: no link override, no file chooser, and permission
 * requests denied.
 */
package com.zenbefen.android.hoowebsdk.webactivity

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.zenbefen.android.hoowebsdk.webview.IWebClientListener

/**
 * IWebClientListener that leaves everything to the web view; containers override what they handle.
 */
open class IWebClientListenerImpl : IWebClientListener {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean? = null
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
    override fun onPageFinished(view: WebView?, url: String?) {}
    override fun onProgressChanged(view: WebView?, newProgress: Int) {}
    override fun onReceivedTitle(view: WebView?, title: String?) {}
    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {}
    override fun onHideCustomView() {}
    /**
     * False reports that no chooser was shown, so the callback is never used.
     */
    override fun onShowFileChooser(
        view: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ): Boolean = false
    /**
     * Every page request for device resources is refused unless a subclass overrides this.
     */
    override fun onPermissionRequest(request: PermissionRequest?) {
        request?.deny()
    }
}
