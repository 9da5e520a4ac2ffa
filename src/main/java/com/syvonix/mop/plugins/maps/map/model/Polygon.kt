package com.syvonix.mop.plugins.maps.map.model

/**
 * An area of the map's polygons array.
 */
data class Polygon(
    var points: List<LatLng>? = null,
    var strokeWidth: Float? = null,
    var strokeColor: String? = null,
    var fillColor: String? = null,
    var zIndex: Float? = null,
    var level: String? = null
)
