/*
 * Keeps the params it is given and answers every request at once without any SDK. login posts a
 * JSONObject holding only a message to the EventBus event of the request's id. share reports a
 * failed share to AccountManager.
 */
package com.zenbefen.android.comp_hgqqshare

import android.app.Activity
import android.content.Context
import app.event.EventBus
import app.log.Logger2
import com.zenbefen.android.lib_architecture.account.AccountManager
import com.zenbefen.android.lib_architecture.account.IAccount
import com.zenbefen.android.lib_architecture.model.AccountLoginRequest
import com.zenbefen.android.lib_architecture.model.ShareModel
import org.json.JSONObject

/**
 * The QQ account (sign-in and share) under AccountManager. The QQ SDK is not on this host, so sign-in
 * answers its request with a message and no "ret", and a share reports failure.
 */
object QqAccount : IAccount {
    private const val TAG = "QqAccount"
    /**
     * Replaced as a whole on each configure call.
     */
    private var params: Map<String, String?> = emptyMap()

    override fun getBrand(): String = "QQ"

    override fun configure(params: Map<String, String?>) {
        this.params = params
    }

    override fun launchWithParams(context: Context, params: Map<String, String?>) {
        configure(params)
    }

    override fun login(activity: Activity, request: AccountLoginRequest) {
        Logger2.log(TAG, "QQ 不可用")
        val answer = JSONObject()
        answer.put("message", "QQ is not available")
        // Posted on the JSONObject-typed event keyed by the request id, so only a listener for
        // that id and type receives it.
        EventBus.getEvent(request.reqId, JSONObject::class.java, null).postValue(answer)
    }

    override fun share(activity: Activity, shareModel: ShareModel) {
        Logger2.log(TAG, "QQ 不可用，无法分享")
        // Posted to the decor view, so shareResult runs on the UI thread after share has returned.
        activity.window.decorView.post { AccountManager.shareResult(false) }
    }
}
