/*
 * Flutter page activity that passes its resume, pause and destroy callbacks on to observers
 * registered with addLifecycle, which ignores an observer already added.
 */
package com.zenbefen.android.mod_flutter.activity

import com.idlefish.flutterboost.containers.FlutterBoostActivity
import lifecycle.ActivityLifecycleObserver

/**
 * Activity container of a Flutter page; platform views hook its lifecycle through addLifecycle.
 */
open class HogeFlutterActivity : FlutterBoostActivity() {

    private val lifecycles = mutableListOf<ActivityLifecycleObserver>()

    fun addLifecycle(observer: ActivityLifecycleObserver) {
        if (!lifecycles.contains(observer)) {
            lifecycles.add(observer)
        }
    }

    fun removeLifecycle(observer: ActivityLifecycleObserver) {
        lifecycles.remove(observer)
    }

    override fun onResume() {
        super.onResume()
        // Iterates a copy, so an observer may remove itself while it is being notified.
        lifecycles.toList().forEach { it.onResume() }
    }

    override fun onPause() {
        super.onPause()
        lifecycles.toList().forEach { it.onPause() }
    }

    override fun onDestroy() {
        // Observers hear destroy before the base class tears down, and the list is then cleared so
        // no observer is held past the activity.
        lifecycles.toList().forEach { it.onDestroy() }
        lifecycles.clear()
        super.onDestroy()
    }
}
