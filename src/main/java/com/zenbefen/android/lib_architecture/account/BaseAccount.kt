/*
 * Gives every sign-in/share backend default steps. configure and launchWithParams only store the
 * parameter map, login only records the request, and share reports false at once. The
 * activity-result listener comes from a factory that subclasses can override. Subclasses override
 * the steps their SDK needs and read params and loginRequest, which only this class can set.
 */
package com.zenbefen.android.lib_architecture.account

import android.app.Activity
import android.content.Context
import com.zenbefen.android.lib_architecture.model.AccountLoginRequest
import com.zenbefen.android.lib_architecture.model.ShareModel

/**
 * An account SDK under its brand name: keeps the parameters it was configured with and the sign-in
 * request in progress, and hands AccountManager the SDK's activity-result handler.
 */
abstract class BaseAccount(private val brand: String) : IAccount {
    protected var params: Map<String, String?> = emptyMap()
        private set

    var loginRequest: AccountLoginRequest? = null
        private set

    override fun getBrand(): String = brand

    override fun configure(params: Map<String, String?>) {
        this.params = params
    }

    override fun launchWithParams(context: Context, params: Map<String, String?>) {
        configure(params)
    }

    override fun login(activity: Activity, request: AccountLoginRequest) {
        // Overwrites any earlier request; nothing here clears it, so it keeps the latest login
        // until the next call.
        loginRequest = request
    }

    override fun share(activity: Activity, shareModel: ShareModel) {
        AccountManager.shareResult(false)
    }

    open fun createActivityResultHandler(): IAccount.ActivityResultListener? = null

    /**
     * Calls the factory on every request, so a subclass that builds its handler there returns a
     * new instance each time.
     */
    override fun getActivityResultListener(): IAccount.ActivityResultListener? = createActivityResultHandler()
}
