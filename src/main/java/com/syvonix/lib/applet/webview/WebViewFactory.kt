/*
 * Builds the web view for an applet, choosing TbsWebView or WebKitWebView from the useTbs flag and
 * logging the new view's id. Both branches pass the context through wrapContext first, and only
 * the WebKit branch receives the FinAppConfig.
 */
package com.syvonix.lib.applet.webview

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.modules.log.FLog

class WebViewFactory {

    companion object {
        fun create(context: Context, useTbs: Boolean, finAppConfig: FinAppConfig): IWebView {
            return if (useTbs) {
                TbsWebView(wrapContext(context)).also {
                    FLog.d("WebViewFactory", "create TbsWebView:${it.getViewId()}")
                }
            } else {
                WebKitWebView(wrapContext(context), finAppConfig).also {
                    FLog.d("WebViewFactory", "create WebKitWebView:${it.getViewId()}")
                }
            }
        }

        private fun wrapContext(context: Context): Context {
            // Below API 23 the view gets a context made from a fresh, empty Configuration; on API
            // 23 and above the given context is passed on unchanged.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                context.createConfigurationContext(Configuration())
            } else {
                context
            }
        }
    }
}
