/*
 * Keeps at most one ActivityObserver per BaseActivity in a WeakHashMap and drops the entry on the
 * activity's onDestroy. attach handles only FinAppHomeActivity, routing it through forAppHost to
 * an orientation controller chosen by device type, then registers that observer.
 */
package com.syvonix.lib.applet.hooker

import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.lifecycle.lifecycleRegistry
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.ext.isCar
import com.syvonix.lib.applet.modules.ext.isTablet
import com.syvonix.lib.applet.modules.ext.isTelevision
import com.syvonix.lib.applet.orientation.home.HomeOrientationController
import com.syvonix.lib.applet.orientation.page.PageOrientationController
import com.syvonix.lib.applet.orientation.sensor.SensorOrientationController
import java.util.WeakHashMap

/**
 * Activity 发生变更时通知给各观察者
 */
object HookerRegistry {

    private val hookers = WeakHashMap<BaseActivity, ActivityObserver>()

    fun forAppHost(appHost: AppHost): ActivityObserver {
        val activity = appHost.activity
        return getOrCreate(activity) {
            // Checks run in order: a device reporting both television and tablet gets
            // SensorOrientationController.
            when {
                activity.isTelevision() -> SensorOrientationController(appHost)
                activity.isCar() -> SensorOrientationController(appHost)
                activity.isTablet() -> HomeOrientationController(appHost)
                else -> PageOrientationController(appHost)
            }
        }
    }

    fun attach(activity: BaseActivity) {
        if (activity !is FinAppHomeActivity) return
        val observer = if (activity is FinAppHomeActivity) {
            forAppHost(activity.appHost)
        } else {
            getOrCreate(activity) { AdaptiveLayoutObserver(activity) }
        }
        // register runs on every attach call, for a reused observer as well as a new one.
        observer.register()
    }

    private fun getOrCreate(
        activity: BaseActivity,
        factory: () -> ActivityObserver
    ): ActivityObserver {
        // The factory is called only when no observer is stored for the activity; the removal
        // listener is added once, with the first observer.
        return hookers[activity] ?: factory().also {
            hookers[activity] = it
            activity.lifecycleRegistry.addObserver(object : LifecycleObserverAdapter() {
                override fun onDestroy() {
                    hookers.remove(activity)
                }
            })
        }
    }
}
