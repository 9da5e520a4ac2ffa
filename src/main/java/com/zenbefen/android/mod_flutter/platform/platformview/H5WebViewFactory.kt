/*
 * Each create call builds a new WebViewPlatformView with interceptLinks off, sharing this
 * factory's onLink across every view it makes.
 */
package com.zenbefen.android.mod_flutter.platform.platformview

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Plain H5 web view ("hmas_native_h5_webview"): links load in place; onLink only hears of them.
 */
class H5WebViewFactory(
    private val messenger: BinaryMessenger,
    private val onLink: (String) -> Unit
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Args that are not a map become null, and the view then loads nothing, since it needs a
        // non-empty "url" entry.
        return WebViewPlatformView(context, args as? Map<String, Any?>, false, onLink)
    }
}
