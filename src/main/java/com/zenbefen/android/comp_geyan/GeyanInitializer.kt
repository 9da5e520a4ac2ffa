/*
 * In pre-initialization, logs the step and registers OneClickLoginHelper.instance with
 * AccountManager. That is its only work beyond the base class's preInitialize, and logTag supplies
 * the class's simple name as the tag.
 */
package com.zenbefen.android.comp_geyan

import android.content.Context
import com.zenbefen.android.lib_architecture.account.AccountManager
import com.zenbefen.android.lib_base.base.BaseInitializer
import app.log.Logger2

/**
 * 注册geyansdk，授权点击时候判断是否拉起登录界面
 */
class GeyanInitializer : BaseInitializer() {

    private val TAG = GeyanInitializer::class.java.simpleName

    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        //注册geyansdk
        Logger2.instance.log("注册geyan sdk")
        AccountManager.register(OneClickLoginHelper.instance)
    }

    override fun logTag(): String {
        return TAG
    }

}
