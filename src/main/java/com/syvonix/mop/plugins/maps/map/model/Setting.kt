package com.syvonix.mop.plugins.maps.map.model

/**
 * The map's setting object; a value given here wins over the same top-level attribute.
 */
data class Setting(
    var skew: Float? = null,
    var rotate: Float? = null,
    var showLocation: Boolean? = null,
    var showScale: Boolean? = null,
    var showCompass: Boolean? = null,
    var enableZoom: Boolean? = null,
    var enableScroll: Boolean? = null,
    var enableRotate: Boolean? = null,
    var enableOverlooking: Boolean? = null,
    var enableSatellite: Boolean? = null,
    var enableTraffic: Boolean? = null,
    var enable3D: Boolean? = null
)
