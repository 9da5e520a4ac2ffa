/*
 * Receives a client's progress: a start notice, each fix as a Location, or a failure message.
 */
package com.syvonix.lib.applet.sdk.location

import com.syvonix.lib.applet.sdk.location.model.Location

/**
 * What a location client reports: that it started, each fix, or why it failed.
 */
interface LocationCallback {
    fun onStartLocation()

    fun onLocationResult(location: Location)

    fun onFailure(message: String?)
}
