package com.syvonix.lib.applet.main.bridge

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppHomeHelper

/**
 * 抽象Bridge
 */
abstract class AbstractBridge(private val activity: FinAppHomeActivity) : JsBridge {
    /**
     * Resolved once at construction, so the controller is fixed for this bridge's lifetime.
     */
    private val controller = FinAppHomeHelper.get(activity)

    fun getActivity(): FinAppHomeActivity {
        return activity
    }

    fun getController(): FinAppHomeHelper {
        return controller
    }

}
