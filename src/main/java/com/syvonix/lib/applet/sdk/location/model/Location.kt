package com.syvonix.lib.applet.sdk.location.model

/**
 * One location fix as the applet gets it: the coordinate system (lower case) and the values in metres
 * and metres per second.
 */
data class Location(
    val coordType: String,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double,
    val altitude: Double,
    val speed: Double,
    val verticalAccuracy: Double,
    val horizontalAccuracy: Double
)
