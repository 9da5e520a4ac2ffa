/*
 * Returns the caller's cached object for an activity, keyed by its toString, creating it under the
 * lock on first request.
 */
package com.syvonix.lib.applet.utils

import android.app.Activity

/**
 * Objects kept per activity in a map the caller owns, keyed by the activity's identity.
 */
object ObjectCache {
    @Synchronized
    fun <A : Activity, T> get(activity: A, cache: MutableMap<String, T>, create: (A) -> T): T =
        cache.getOrPut(activity.toString()) { create(activity) }
}
