/*
 * Each create call builds a new WebViewPlatformView with interceptLinks on, sharing this factory's
 * onLink across every view it makes.
 */
package com.zenbefen.android.mod_flutter.platform.platformview

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Native news web view ("hmas_native_news_webview"): links in the news go to onLink.
 */
class NewsWebViewFactory(
    private val messenger: BinaryMessenger,
    private val onLink: (String) -> Unit
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Args that are not a map become null, and the view then loads nothing, since it needs a
        // non-empty "url" entry.
        return WebViewPlatformView(context, args as? Map<String, Any?>, true, onLink)
    }
}
