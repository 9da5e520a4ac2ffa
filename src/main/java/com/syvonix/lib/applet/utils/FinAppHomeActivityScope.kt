/*
 * The same weak, synchronized per-activity cache as ActivityScope, but keyed by FinAppHomeActivity
 * and with a factory that takes no argument.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.main.FinAppHomeActivity
import java.util.WeakHashMap

/**
 * One object of type T per applet activity, made on first request; an entry goes with its activity.
 */
internal class FinAppHomeActivityScope<T> {

    private val instances = WeakHashMap<FinAppHomeActivity, T>()

    @Synchronized
    fun getOrCreate(activity: FinAppHomeActivity, factory: () -> T): T {
        return instances.getOrPut(activity, factory)
    }
}
