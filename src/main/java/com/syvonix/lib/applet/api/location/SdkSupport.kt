/*
 * Reaches an optional location plug-in by reflection, so this code loads even when the plug-in
 * classes are absent. isLocationClientAvailable and hasLocationClient return false when a needed
 * class, or the hasLocationClientCanUse method, is missing. createLocationClient and
 * newLocationClient build a client through a static factory method or through a constructor and
 * catch nothing, so their reflection errors reach the caller.
 */
package com.syvonix.lib.applet.api.location

import android.content.Context
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.ILocationClient
import com.syvonix.lib.applet.sdk.location.LocationCallback

/** The maps plug-in's location client factory, looked up by name (the plug-in may be left out). */
private const val LOCATION_UTILS = "com.syvonix.mop.plugins.maps.location.LocationUtils"

/**
 * Checks only that LocationClient loads. It says nothing about LOCATION_UTILS, which
 * createLocationClient and hasLocationClient depend on.
 */
fun isLocationClientAvailable(): Boolean {
    return try {
        Class.forName("com.syvonix.mop.plugins.modules.location.LocationClient")
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}

fun createLocationClient(
    context: Context,
    enableAlwaysCallback: Boolean,
    noPlaying: Boolean,
    isWgs84: Boolean,
    coordType: CoordType?,
    locationCallback: LocationCallback
): ILocationClient {
    // Boolean::class.java is the primitive boolean type, so this matches a static method declared
    // with primitive boolean parameters. A missing class or method throws to the caller.
    val method = Class.forName(LOCATION_UTILS).getDeclaredMethod(
        "createLocationClient",
        Context::class.java,
        Boolean::class.java, Boolean::class.java, Boolean::class.java,
        CoordType::class.java,
        LocationCallback::class.java
    )
    // The receiver is null because the method is static. A result that is not an ILocationClient
    // throws ClassCastException.
    return method.invoke(
        null, context, enableAlwaysCallback, noPlaying, isWgs84, coordType, locationCallback
    ) as ILocationClient
}

fun newLocationClient(
    context: Context,
    enableAlwaysCallback: Boolean,
    noPlaying: Boolean,
    isWgs84: Boolean,
    coordType: CoordType?,
    locationCallback: LocationCallback
): ILocationClient {
    val klass = Class.forName("com.syvonix.mop.plugins.modules.location.LocationClient")
    // Looks up a constructor with the same parameter list as the factory method. newInstance
    // throws if the constructor is missing or fails.
    val method = klass.getDeclaredConstructor(
        Context::class.java,
        Boolean::class.java, Boolean::class.java, Boolean::class.java,
        CoordType::class.java,
        LocationCallback::class.java
    )
    return method.newInstance(
        context, enableAlwaysCallback, noPlaying, isWgs84, coordType, locationCallback
    ) as ILocationClient
}

fun hasLocationClient(context: Context): Boolean {
    return try {
        val method = Class.forName(LOCATION_UTILS).getDeclaredMethod(
            "hasLocationClientCanUse",
            Context::class.java
        )
        // Only a missing class or method is caught. An exception thrown inside the method arrives
        // wrapped in InvocationTargetException and reaches the caller.
        method.invoke(null, context) as Boolean
    } catch (e: ClassNotFoundException) {
        false
    } catch (e: NoSuchMethodException) {
        false
    }
}
