/*
 * An initializer that registers AccountWeChat with AccountManager in preInitialize, without
 * calling the base preInitialize first.
 */
package com.zenbefen.android.comp_hgwechat

import android.content.Context
import com.zenbefen.android.lib_architecture.account.AccountManager
import com.zenbefen.android.lib_base.base.BaseInitializer

class AccountWeChatInitializer : BaseInitializer() {
    private val TAG = "AccountWeChatInitializer"
    override fun logTag(): String = TAG
    override fun preInitialize(context: Context) {
        AccountManager.register(AccountWeChat)
    }
}
