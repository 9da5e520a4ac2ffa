/*
 * sendWebPage and sendImage wrap their content in a WXMediaMessage and hand it to send. send
 * builds the SendMessageToWX request for the given scene. Only a request that could not be sent is
 * reported here, as a failed share; nothing is reported for one that was sent.
 */
package com.zenbefen.android.comp_hgwechat

import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.zenbefen.android.lib_architecture.account.AccountManager

/**
 * Builds WeChat share messages and sends them; the share result is reported to AccountManager
 * as failed when WeChat cannot take the request.
 */
object WeChatShare {

    fun sendWebPage(url: String, title: String?, description: String?, thumbData: Bitmap?, scene: Int) {
        val msg = WXMediaMessage(WXWebpageObject(url))
        msg.title = title
        msg.description = description
        // The thumbnail is optional, and without one the message carries none.
        thumbData?.let { msg.setThumbImage(it) }
        send(msg, "webpage", scene)
    }

    fun sendImage(image: Bitmap, description: String?, scene: Int) {
        val msg = WXMediaMessage(WXImageObject(image))
        msg.description = description
        send(msg, "img", scene)
    }

    private fun send(msg: WXMediaMessage, type: String, scene: Int) {
        val req = SendMessageToWX.Req()
        // The type followed by the current milliseconds: "img" at 1234 gives "img1234", so
        // requests made at different milliseconds get different transactions.
        req.transaction = type + System.currentTimeMillis()
        req.message = msg
        req.scene = scene
        // Uses the same short-circuit checks as LoginTracker: registration, then installation,
        // then the send itself.
        val sent = AccountWeChat.isRegistered() && AccountWeChat.getApi().isWXAppInstalled() &&
            AccountWeChat.getApi().sendReq(req)
        if (!sent) {
            AccountManager.shareResult(false)
        }
    }
}
