package com.syvonix.lib.applet.sdk.map.model

/**
 * The cover view a page draws as the custom callout of one map marker.
 */
data class CustomCalloutCoverParams(
    val markerId: Long? = null,
    val viewId: Int? = null
)
