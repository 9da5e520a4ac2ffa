/*
 * Gives every lifecycle callback an empty body, so subclasses override only the events they need.
 */
package com.syvonix.lib.applet.lifecycle

/**
 * A [LifecycleObserver] doing nothing on every event, for observers that need only some of them.
 */
open class LifecycleObserverAdapter : LifecycleObserver {
    override fun onCreate() {}
    override fun onStart() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onDestroy() {}
}
