package com.zenbefen.android.comp_statemanager

import android.content.Context
import androidx.startup.Initializer
import com.zenbefen.android.lib_architecture.framework.StateCacheManager
import app.follow.FollowManager

/**
 * Runs once at app startup through AndroidX App Startup, so every state manager is registered with
 * StateCacheManager before other code uses it.
 */
class StateManagerInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        StateCacheManager.setAdvertisementCache(
            FollowManager,
            //todo 不同的状态管理，在此绑定
        )
        return true
    }

    /**
     * Empty list means this initializer waits on no other initializer.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

}
