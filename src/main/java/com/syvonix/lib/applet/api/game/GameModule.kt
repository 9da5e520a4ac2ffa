/*
 * Base for game API modules, giving each one its activity, a lazily fetched GameManager, and
 * whether the running applet is a game.
 */
package com.syvonix.lib.applet.api.game

import com.syvonix.lib.applet.interfaces.handler.ApiRegistry
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.GameManager

abstract class GameModule(activity: FinAppHomeActivity): ApiRegistry {

    val activity: FinAppHomeActivity

    val gameManager: GameManager by lazy {
        GameManager.get(activity)
    }

    val isGameApp: Boolean
        get() = activity.appHost.finAppInfo.isGame

    init {
        this.activity = activity
    }

}
