package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.webview.WebView

/**
 * The runtime's web view: the engine wrapper with a name for its logs ([tag]) and the view id the
 * bridge addresses it by.
 */
@SuppressLint("ViewConstructor")
internal open class FinWebView(
    context: Context,
    finAppConfig: FinAppConfig,
    val isPageWebView: Boolean,
    disableTbs: Boolean?
) : WebView(context, finAppConfig, disableTbs) {

    open fun tag(): String = "FinWebView"

    val viewId: Int
        @JvmName("viewIdValue") get() = getViewId()

    val innerView: View?
        @JvmName("innerViewValue") get() = getInnerView()

    /** Runs [script] in the page, its result unused. */
    fun evaluateJavascriptReflect(script: String) {
        executeJavaScript(script, null)
    }
}
