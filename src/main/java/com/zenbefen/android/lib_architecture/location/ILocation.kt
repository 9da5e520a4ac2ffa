/*
 * updateLocationInfo reports through its success or failure lambda, while getLocationInfo returns
 * a LocationInfo or null.
 */
package com.zenbefen.android.lib_architecture.location

/**
 * A location service registered with LocationManager (the map module's implementation).
 */
interface ILocation {
    fun initialize()

    fun updateLocationInfo(onSuccess: (LocationInfo) -> Unit, onFailed: (String) -> Unit)

    fun getLocationInfo(): LocationInfo?
}
