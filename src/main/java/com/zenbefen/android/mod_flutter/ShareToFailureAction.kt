/*
 * Reports a failed share with a JSON object that holds the localized failure text and shareState
 * "failure". It passes that JSON to the pending shareToCallback and "0" to onShareSuccess, clears
 * both, and then replies to Flutter with the same JSON.
 */
package com.zenbefen.android.mod_flutter

import io.flutter.plugin.common.MethodChannel
import com.zenbefen.android.comp_webview.startup.HogeWebViewInitializer
import com.zenbefen.android.lib_base.R
import org.json.JSONObject
import app.util.StringResources

/**
 * 定义内容分享失败后的操作
 */
internal class ShareToFailureAction(private val result: MethodChannel.Result) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        JSONObject().let { data ->
            data.put("message", StringResources.getString(R.string.hmas_share_failure))
            data.put("shareState", "failure")
            HogeWebViewInitializer.Companion.let { shareCallbackHolder ->
                shareCallbackHolder.shareToCallback?.onCallBack(data.toString())
                // Each holder is set to null right after use, so the next ?.onCallBack on it does
                // nothing until a new callback is stored.
                shareCallbackHolder.shareToCallback = null
                shareCallbackHolder.onShareSuccess?.onCallBack("0")
                shareCallbackHolder.onShareSuccess = null
            }
            // This writes the same value again, so the Flutter reply matches the JSON the web
            // callback received.
            data.put("shareState", "failure")
            result.success(data.toString())
        }
    }
}
