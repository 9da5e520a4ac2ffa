/*
 * Keeps one ILocation for the whole process; a later registerLocation replaces the earlier one,
 * and getLocation returns null before any call.
 */
package com.zenbefen.android.lib_architecture.location

/**
 * Holds the registered location service; null until a module registers one.
 */
object LocationManager {
    private var location: ILocation? = null

    @JvmStatic
    fun registerLocation(location: ILocation) {
        this.location = location
    }

    @JvmStatic
    fun getLocation(): ILocation? = location
}
