/*
 * Clears the theme config parser's cache first, then replies to Flutter with the size string it
 * was given, unchanged.
 */
package com.zenbefen.android.mod_flutter

import io.flutter.plugin.common.MethodChannel
import com.zenbefen.android.lib_architecture.framework.ConfigCenter

/**
 * 清空图片缓存的回调
 */
internal class ClearImageCacheCallback(private val result: MethodChannel.Result) : (String) -> Unit {

    override fun invoke(imageCacheSize: String) {
        ConfigCenter.themeConfigParser.clearCache()
        result.success(imageCacheSize)
    }
}
