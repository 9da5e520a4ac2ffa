/*
 * Base for JS bridges that keeps the home activity and the GameManager fetched for it once at
 * construction; JvmName keeps the property getters from clashing with the explicit ones.
 */
package com.syvonix.lib.applet.main.bridge

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.GameManager

/**
 * 抽象Bridge
 */
abstract class AbstractBridge(@get:JvmName("activityValue") protected val activity: FinAppHomeActivity) : JsBridge {
    @get:JvmName("controllerValue")
    protected val controller = GameManager.get(activity)

    fun getActivity(): FinAppHomeActivity {
        return activity
    }

    fun getController(): GameManager {
        return controller
    }

}
