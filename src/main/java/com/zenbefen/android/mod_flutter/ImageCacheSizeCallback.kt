/*
 * Wraps the size string in JSON under "size" before replying, so "12MB" becomes {"size":"12MB"}.
 */
package com.zenbefen.android.mod_flutter

import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

/**
 * 获取图片缓存大小，异步返回
 */
internal class ImageCacheSizeCallback(private val result: MethodChannel.Result) : (String) -> Unit {

    override fun invoke(imageCacheSize: String) {
        val data = JSONObject()
        data.put("size", imageCacheSize)
        result.success(data.toString())
    }
}
