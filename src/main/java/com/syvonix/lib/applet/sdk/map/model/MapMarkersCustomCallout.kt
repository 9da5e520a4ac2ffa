package com.syvonix.lib.applet.sdk.map.model

/**
 * A page's update of the custom callouts of one map's markers.
 */
data class MapMarkersCustomCallout(
    val mapId: String,
    val customCallout: List<CustomCalloutCoverParams?>? = null
)
