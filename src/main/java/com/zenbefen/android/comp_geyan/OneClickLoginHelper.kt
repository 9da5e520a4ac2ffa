/*
 * Implements IAccount for the Geyan brand by storing its configuration and passing the work on to
 * GeyanLogin. launchWithParams saves the params and starts the SDK, and its two callbacks set
 * available, which isAvailable reports. login forwards only the request id. share only logs.
 */
package com.zenbefen.android.comp_geyan

import android.app.Activity
import android.content.Context
import app.log.Logger2
import com.zenbefen.android.lib_architecture.account.IAccount
import com.zenbefen.android.lib_architecture.model.AccountLoginRequest
import com.zenbefen.android.lib_architecture.model.ShareModel

/**
 * The Geyan one-click login under AccountManager ("Geyan"): the saved HGGeYan config starts the
 * SDK, and a login request goes to GeyanLogin, which answers under the request's id.
 */
class OneClickLoginHelper private constructor() : IAccount {
    /**
     * Replaced as a whole by configure, which launchWithParams calls before starting the SDK.
     */
    private var params: Map<String, String?> = emptyMap()

    /** Whether the SDK reported a successful initialisation. */
    @Volatile
    private var available = false

    override fun getBrand(): String = "Geyan"

    override fun configure(params: Map<String, String?>) {
        this.params = params
    }

    override fun launchWithParams(context: Context, params: Map<String, String?>) {
        configure(params)
        // available stays false until the SDK's success callback runs, and the failure callback
        // sets it back to false.
        GeyanLogin.initSdk(context, true, { available = true }, { available = false })
    }

    override fun login(activity: Activity, request: AccountLoginRequest) {
        // Only the request id is passed on; GeyanLogin answers under it.
        GeyanLogin.login(activity, request.reqId)
    }

    override fun share(activity: Activity, shareModel: ShareModel) {
        // No share result is reported, only a log line.
        Logger2.instance.log(TAG, "个验不支持分享")
    }

    fun isAvailable(): Boolean = available

    /** Called once a pre-login succeeded, before the authorization page opens. */
    fun authorize(activity: Activity) {
        // Only logs the activity's class name.
        Logger2.instance.log(TAG, "authorize ${activity.javaClass.simpleName}")
    }

    companion object {
        private const val TAG = "OneClickLoginHelper"

        /**
         * The single instance, since the private constructor allows no other.
         */
        @JvmStatic
        val instance = OneClickLoginHelper()
    }
}
