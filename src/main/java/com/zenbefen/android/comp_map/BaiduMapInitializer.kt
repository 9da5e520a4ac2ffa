/*
 * Registers the map component as a startup initializer that runs after ConfigCenterInitializer, as
 * dependencies declares; its pre-initialization step only writes a log line.
 */
package com.zenbefen.android.comp_map

import android.content.Context
import androidx.startup.Initializer
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer
import com.zenbefen.android.lib_base.base.BaseInitializer
import app.log.Logger2

class BaiduMapInitializer : BaseInitializer() {
    /**
     * Returned by logTag, so this initializer's log output is grouped under this tag.
     */
    private val TAG: String = "BaiduMapInitialized"

    override fun dependencies(): List<Class<out Initializer<*>?>?> {
        return mutableListOf(
            ConfigCenterInitializer::class.java
        )
    }

    override fun logTag(): String {
        return TAG
    }

    override fun preInitialize(context: Context) {
        Logger2.info(TAG, "地图组件接入")
    }
}
