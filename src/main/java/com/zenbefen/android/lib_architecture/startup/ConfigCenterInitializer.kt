/*
 * App Startup initializer that runs ConfigureUtils.init and then ConfigCenter.initialize, and
 * returns the ConfigCenter object. Listing RepositoryInitializer as a dependency makes App Startup
 * create it first.
 */
package com.zenbefen.android.lib_architecture.startup

import android.content.Context
import androidx.startup.Initializer
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_repository.startup.RepositoryInitializer
import com.zenbefen.android.factory.util.ConfigureUtils
import app.log.Logger2

class ConfigCenterInitializer : Initializer<ConfigCenter> {

    private val TAG = "ConfigCenterInitializer"

    override fun create(context: Context): ConfigCenter {
        Logger2.log(TAG, "create")
        ConfigureUtils.init()
        ConfigCenter.initialize()
        return ConfigCenter
    }

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(RepositoryInitializer::class.java)
}
