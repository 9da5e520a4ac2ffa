/*
 * AccountManager drives each backend through this contract: it sets parameters, starts login or
 * share from an Activity, and asks for a listener to forward activity results to.
 */
package com.zenbefen.android.lib_architecture.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zenbefen.android.lib_architecture.model.AccountLoginRequest
import com.zenbefen.android.lib_architecture.model.ShareModel

/**
 * A sign-in/share SDK (WeChat, QQ, Weibo, one-click login) as AccountManager drives it.
 */
interface IAccount {
    fun getBrand(): String

    fun configure(params: Map<String, String?>)

    fun launchWithParams(context: Context, params: Map<String, String?>)

    fun login(activity: Activity, request: AccountLoginRequest)

    fun share(activity: Activity, shareModel: ShareModel)

    /**
     * Null by default, meaning the backend receives no activity results.
     */
    fun getActivityResultListener(): ActivityResultListener? = null

    /**
     * Gets the activity results the SDK started activities for.
     */
    fun interface ActivityResultListener {
        /**
         * Takes the same arguments as Activity.onActivityResult, with the receiving activity
         * passed first.
         */
        fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    }
}
