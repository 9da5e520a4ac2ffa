/*
 * Logs the location text under the handler's tag and replies to Flutter with the same text,
 * unchanged.
 */
package com.zenbefen.android.mod_flutter

import io.flutter.plugin.common.MethodChannel
import app.log.Logger2

/**
 * 打印获取到的定位信息并通过 result 返回
 */
internal fun FlutterMethodCallHandler.logRealLocationInfo(content: String, result: MethodChannel.Result) {
    Logger2.log(tag, "获取定位相关信息 $content")
    result.success(content)
}
