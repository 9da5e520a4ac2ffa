/*
 * Caches per-activity objects in a map keyed weakly by the activity.
 */
package com.syvonix.lib.applet.utils

import android.app.Activity
import java.util.WeakHashMap

/**
 * One object of type T per activity, made on first request; an entry goes with its activity.
 */
class ActivityScope<T> {

    private val instances = WeakHashMap<Activity, T>()

    @Synchronized
    fun getInstance(activity: Activity, factory: (Activity) -> T): T {
        // Synchronized, so two threads asking for the same activity get one instance and the
        // factory runs once.
        return instances.getOrPut(activity) { factory(activity) }
    }
}
