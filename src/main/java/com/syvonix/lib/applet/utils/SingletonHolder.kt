/*
 * Gives one lazily created instance per key, dropped once the key is garbage collected.
 */
package com.syvonix.lib.applet.utils

import java.util.WeakHashMap

/**
 * One instance per key (an activity, say), created on first ask; the key is held weakly, so the
 * instance goes with it.
 */
class SingletonHolder<T> {
    private val instances = WeakHashMap<Any, T>()

    @Synchronized
    fun getInstance(key: Any, create: () -> T): T = instances.getOrPut(key, create)
}
