package com.syvonix.mop.plugins.maps.map.model

/**
 * A point on the map in the plug-in's own terms, whichever map SDK shows it.
 */
data class LatLng(val latitude: Double, val longitude: Double)
