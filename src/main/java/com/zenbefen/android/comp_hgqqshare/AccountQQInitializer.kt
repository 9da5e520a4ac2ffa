/*
 * An initializer whose pre-initialize step runs the base step, logs an info message and registers
 * the QqAccount object with AccountManager; logTag returns a fixed tag string.
 */
package com.zenbefen.android.comp_hgqqshare

import android.content.Context
import com.zenbefen.android.lib_architecture.account.AccountManager
import com.zenbefen.android.lib_base.base.BaseInitializer
import app.log.Logger2

class AccountQQInitializer : BaseInitializer() {
    private val TAG = "AccountQQInitializer"

    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        Logger2.logInfo("注册QQ sdk")
        AccountManager.register(QqAccount)
    }

    override fun logTag(): String = TAG
}
