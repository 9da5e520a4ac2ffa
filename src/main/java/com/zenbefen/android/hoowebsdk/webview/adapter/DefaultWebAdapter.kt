/*
 * Applies content-page settings to a given WebView; subclasses may override adapt.
 */
package com.zenbefen.android.hoowebsdk.webview.adapter

import android.webkit.WebSettings
import android.webkit.WebView

/**
 * The settings a content page needs: scripts, DOM storage, local files for the bundled templates.
 */
open class DefaultWebAdapter {
    open fun adapt(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            loadWithOverviewMode = true
            useWideViewPort = true
            // An https page never loads http sub-resources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }
}
