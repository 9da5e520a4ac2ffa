/*
 * When androidx.startup creates this initializer, it runs HogeRouter.initialize with the given
 * context and returns the HogeRouter object.
 */
package com.zenbefen.android.lib_router.startup

import android.content.Context
import androidx.startup.Initializer
import app.log.Logger2
import app.router.HogeRouter

class HogeRouterInitializer : Initializer<HogeRouter> {

    private val TAG = "HogeRouterInitializer"
    override fun create(context: Context): HogeRouter {
        Logger2.log(TAG, "create")
        HogeRouter.initialize(context)
        return HogeRouter
    }

    /**
     * The empty list means no other initializer has to run first.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
