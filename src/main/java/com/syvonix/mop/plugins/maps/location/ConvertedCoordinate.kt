package com.syvonix.mop.plugins.maps.location

/**
 * A coordinate CoordinateConverter hands back, in the target system.
 */
data class ConvertedCoordinate(val latitude: Double, val longitude: Double)
