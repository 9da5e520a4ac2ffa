package com.syvonix.lib.applet.sdk.location

/**
 * A source of location fixes the runtime starts and stops.
 */
interface ILocationClient {
    fun startLocation()

    fun stopLocation()

    fun destroy()
}
