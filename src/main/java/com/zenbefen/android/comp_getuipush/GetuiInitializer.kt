/*
 * Registers an empty push-token listener with PushTokenStore during pre-initialization. It then
 * queues GetuiInitializerAfterPrivacy in InitializerRegistry, leaving the SDK setup to that second
 * initializer rather than doing it here.
 */
package com.zenbefen.android.comp_getuipush

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseInitializer
import app.push.PushTokenStore
import app.init.InitializerRegistry

class GetuiInitializer : BaseInitializer() {
    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        setOnGetPushTokenListener()

        //注册初始化
        InitializerRegistry.registerInitializer(GetuiInitializerAfterPrivacy())
    }

    private fun setOnGetPushTokenListener() {
        PushTokenStore.addPushTokenListener(object : PushTokenStore.PushTokenListener {

        })
    }
}
