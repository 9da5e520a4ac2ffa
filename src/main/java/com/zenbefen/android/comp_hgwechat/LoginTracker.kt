/*
 * Builds a SendAuth request for the snsapi_userinfo scope and sends it through AccountWeChat's
 * API. On any failure to send, it answers on the request's EventBus event right away instead of
 * waiting for WeChat.
 */
package com.zenbefen.android.comp_hgwechat

import app.event.EventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zenbefen.android.lib_architecture.model.IAccountAuthResp

/**
 * Asks WeChat to authorize the sign-in whose request id is given; WeChat's answer goes to the
 * EventBus channel of that id. When the request cannot be sent (WeChat not registered or not
 * installed) the answer is posted at once with errCode -3.
 */
object LoginTracker {
    private const val ERR_SENT_FAILED = -3

    fun track(reqId: String) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The request id rides in state, which WeChat returns with its answer.
        req.state = reqId
        // The checks short-circuit in this order, so getApi() is used only once AccountWeChat
        // reports it registered, and sendReq runs only when WeChat is installed. A false from any
        // step counts as not sent.
        val sent = AccountWeChat.isRegistered() && AccountWeChat.getApi().isWXAppInstalled() &&
            AccountWeChat.getApi().sendReq(req)
        if (!sent) {
            // Only the failure path posts here; a sent request gets its answer later.
            EventBus.getEvent(reqId, IAccountAuthResp::class.java, null)
                .postValue(IAccountAuthResp(ERR_SENT_FAILED, null, "WeChat is not available"))
        }
    }
}
