/*
 * Implementations receive the adapter itself and the item, which may be null.
 */
package com.syvonix.lib.applet.externallib.wheel.adapter

/**
 * Finds an item's index in a wheel's adapter; null leaves the search to the adapter.
 */
interface IndexResolver {
    fun resolve(adapter: WheelAdapter<*>, item: Any?): Int?
}
