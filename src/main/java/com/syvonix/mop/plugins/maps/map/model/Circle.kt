package com.syvonix.mop.plugins.maps.map.model

/**
 * A circle of the map's circles array; radius is in metres.
 */
data class Circle(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var radius: Double = 0.0,
    var color: String? = null,
    var fillColor: String? = null,
    var strokeWidth: Float? = null,
    var zIndex: Float? = null,
    var level: String? = null
)
