/*
 * Runs under AndroidX App Startup to call CacheManager.init with a context, returns that same
 * CacheManager object, and needs no other initializer first.
 */
package com.zenbefen.android.lib_repository.startup

import android.content.Context
import androidx.startup.Initializer
import app.cache.CacheManager

class RepositoryInitializer : Initializer<CacheManager> {
    val TAG = "RepositoryInitializer"

    override fun create(context: Context): CacheManager {
        return CacheManager.also {
            it.init(context)
        }
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
