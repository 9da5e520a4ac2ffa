/*
 * Registers LocationImpl as the location provider with LocationManager at startup, after
 * ConfigCenterInitializer. Building the LocationClient is left to LocationImpl.initialize.
 */
package com.zenbefen.android.comp_location

import android.content.Context
import androidx.startup.Initializer
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer
import com.zenbefen.android.lib_base.base.BaseInitializer
import com.zenbefen.android.lib_architecture.location.LocationManager
import app.log.Logger2

class BaiduLocationInitializer : BaseInitializer() {
    private val TAG = "BaiduLocationInitialized"

    override fun preInitialize(context: Context) {
        Logger2.i(TAG, "定位模块接入")
        LocationManager.registerLocation(LocationImpl)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>>
            = mutableListOf<Class<out Initializer<*>>>(ConfigCenterInitializer::class.java)

    override fun logTag() = TAG
}
