/*
 * Reports a successful share the same way as the failure action, but with the success text,
 * shareState "success" and "1" for onShareSuccess. The JSON text goes to the web callback and
 * then, unchanged, to Flutter.
 */
package com.zenbefen.android.mod_flutter

import io.flutter.plugin.common.MethodChannel
import com.zenbefen.android.comp_webview.startup.HogeWebViewInitializer
import com.zenbefen.android.lib_base.R
import org.json.JSONObject
import app.util.StringResources

/**
 * 定义内容分享成功后的操作
 */
internal class ShareToSuccessAction(private val result: MethodChannel.Result) : () -> Unit {

    override fun invoke() {
        JSONObject().let {
            it.put("message", StringResources.getString(R.string.hmas_share_success))
            it.put("shareState", "success")
            HogeWebViewInitializer.Companion.let { shareCallbackHolder ->
                shareCallbackHolder.shareToCallback?.onCallBack(it.toString())
                // Both holders are cleared after their call, so each stored callback fires at most
                // once from here.
                shareCallbackHolder.shareToCallback = null
                shareCallbackHolder.onShareSuccess?.onCallBack("1")
                shareCallbackHolder.onShareSuccess = null
            }
            result.success(it.toString())
        }
    }
}
