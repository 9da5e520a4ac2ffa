package com.syvonix.mop.plugins.maps.map.model

/**
 * A line of the map's polyline array.
 */
data class Polyline(
    var points: List<LatLng>? = null,
    var color: String? = null,
    var colorList: List<String>? = null,
    var width: Float? = null,
    var dottedLine: Boolean = false,
    var arrowLine: Boolean = false,
    var arrowIconPath: String? = null,
    var borderColor: String? = null,
    var borderWidth: Float? = null,
    var level: String? = null,
    var zIndex: Float? = null
)
