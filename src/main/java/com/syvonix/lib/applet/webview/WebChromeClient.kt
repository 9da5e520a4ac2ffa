/*
 * Supplies no-op or cautious defaults for web view chrome callbacks, shaped like
 * android.webkit.WebChromeClient but taking IWebView, so subclasses override only what they
 * handle. Boolean hooks mostly return false. Hooks that receive a quota, geolocation or
 * single-file callback answer it themselves, so that request always gets a reply.
 */
package com.syvonix.lib.applet.webview

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebStorage

open class WebChromeClient {
    /**
     * The four JavaScript dialog hooks return false by default and leave the result object
     * untouched.
     */
    open fun onJsAlert(
        webView: IWebView,
        url: String?,
        message: String?,
        result: JsResult
    ): Boolean {
        return false
    }

    open fun onJsConfirm(
        webView: IWebView,
        url: String?,
        message: String?,
        result: JsResult
    ): Boolean {
        return false
    }

    open fun onJsPrompt(
        webView: IWebView,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: WebJsPromptResult
    ): Boolean {
        return false
    }

    open fun onJsBeforeUnload(
        webView: IWebView,
        url: String?,
        message: String?,
        result: JsResult
    ): Boolean {
        return false
    }

    open fun onExceededDatabaseQuota(
        url: String?, databaseIdentifier: String?,
        quota: Long, estimatedDatabaseSize: Long,
        totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater
    ) {
        // Passes the current quota back unchanged, so the default grants no extra space.
        quotaUpdater.updateQuota(quota)
    }

    open fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback
    ) {
        // Denies the origin and asks that the answer not be remembered (allow false, retain
        // false).
        callback.invoke(origin, false, false)
    }

    open fun onGeolocationPermissionsHidePrompt() {}
    /**
     * The only boolean hook in this class that defaults to true.
     */
    open fun onJsTimeout(): Boolean {
        return true
    }

    open fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        return false
    }

    open fun getDefaultVideoPoster(): Bitmap? {
        return null
    }

    open fun getVideoLoadingProgressView(): View? {
        return null
    }

    open fun getVisitedHistory(callback: ValueCallback<Array<String>>) {}
    open fun onProgressChanged(webView: IWebView, newProgress: Int) {}
    open fun onReceivedTitle(webView: IWebView, title: String?) {}
    open fun onReceivedIcon(webView: IWebView, icon: Bitmap?) {}
    open fun onReceivedTouchIconUrl(webView: IWebView, url: String?, precomposed: Boolean) {}
    open fun onShowCustomView(view: View, callback: android.webkit.WebChromeClient.CustomViewCallback) {}
    open fun onHideCustomView() {}

    fun onShowCustomView(
        view: View,
        requestedOrientation: Int,
        callback: android.webkit.WebChromeClient.CustomViewCallback
    ) {
    }

    open fun onPermissionRequest(request: PermissionRequest) {}

    fun onPermissionRequestCanceled(request: PermissionRequest) {}
    fun onRequestFocus(webView: IWebView) {}
    open fun onCreateWindow(
        webView: IWebView, isDialog: Boolean, isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        return false
    }

    open fun onCloseWindow(webView: IWebView) {}

    /**
     * Returns false without ever calling filePathCallback, unlike openFileChooser below, which
     * answers its callback.
     */
    open fun onShowFileChooser(
        webView: IWebView, filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: android.webkit.WebChromeClient.FileChooserParams
    ): Boolean {
        return false
    }

    open fun openFileChooser(
        valueCallback: ValueCallback<Uri>, acceptType: String,
        capture: String
    ) {
        // Completes the chooser at once with a null Uri, so no file is picked.
        valueCallback.onReceiveValue(null)
    }

}
