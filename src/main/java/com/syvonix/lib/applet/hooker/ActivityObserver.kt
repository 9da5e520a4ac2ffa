/*
 * Base observer for a BaseActivity: register subscribes it to both the activity's
 * lifecycleRegistry and its ActivityCallback list, and every callback here is a no-op, so
 * subclasses override only the events they need.
 */
package com.syvonix.lib.applet.hooker

import com.syvonix.lib.applet.lifecycle.LifecycleObserver
import com.syvonix.lib.applet.lifecycle.lifecycleRegistry
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.ext.screenOrientation

/**
 * 监听 BaseActivity 的状态变更
 */
open class ActivityObserver(val activity: BaseActivity) :
    BaseActivity.ActivityCallback, LifecycleObserver {

    open fun register() {
        activity.lifecycleRegistry.addObserver(this)
        activity.addCallback(this)
    }

    /**
     * Recomputed from the activity on every read, so it reflects the current screen orientation.
     */
    val orientation: Int
        get() = activity.screenOrientation()

    /**
     * True only for a FinAppHomeActivity whose app config enables float mode; subclasses use it to
     * skip layout changes.
     */
    val isFloatMode: Boolean
        get() = activity is FinAppHomeActivity && activity.appHost.finAppConfig.isFloatMode

    // BaseActivity.ActivityCallback
    override fun onOrientationChanged(orientation: Int) {
        // Do nothing...
    }

    override fun onSizeChanged(width: Int, height: Int) {
        // Do nothing...
    }

    // LifecycleObserver
    override fun onCreate() {
        // Do nothing...
    }

    override fun onResume() {
        // Do nothing...
    }

    override fun onPause() {
        // Do nothing...
    }

    override fun onStart() {
        // Do nothing...
    }

    override fun onStop() {
        // Do nothing...
    }

    override fun onDestroy() {
        // Do nothing...
    }
}
