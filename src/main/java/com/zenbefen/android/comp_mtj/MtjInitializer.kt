/*
 * Startup initializer for the statistics component that runs after ConfigCenterInitializer. Its
 * pre-initialization registers MtjInitializerAfterPrivacy with InitializerRegistry, and that class
 * waits for privacy consent before setting up the SDK.
 */
package com.zenbefen.android.comp_mtj

import android.content.Context
import androidx.startup.Initializer
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer
import com.zenbefen.android.lib_base.base.BaseInitializer
import app.init.InitializerRegistry

class MtjInitializer : BaseInitializer() {

    override fun preInitialize(context: Context) {
        super.preInitialize(context)

        //隐私协议同意后初始化
        InitializerRegistry.registerInitializer(MtjInitializerAfterPrivacy())
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>?>?>? {
        return mutableListOf(
            ConfigCenterInitializer::class.java
        )
    }
}
