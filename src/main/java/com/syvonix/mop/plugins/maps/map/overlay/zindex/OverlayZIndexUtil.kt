/*
 * Extension functions that set the z-index of AMap polyline, polygon and circle options from a
 * named layer or an explicit index, returning the options from zIndex for chaining. The
 * Java-facing class name is fixed as OverlayZIndexUtil.
 */
@file:JvmName("OverlayZIndexUtil")

package com.syvonix.mop.plugins.maps.map.overlay.zindex

import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions

fun PolylineOptions.setPolylineZIndex(index: Float?, layer: String?): PolylineOptions {
    // A known layer name wins over index: "aboveroads" with index 5 gives 0, an unknown or null
    // layer with index 3.5 gives 3.5, and a null result falls back to 1.
    val newIndex = when (layer) {
        "abovelabels" -> 1f
        "aboveroads", "abovebuildings" -> 0f
        else -> index
    }
    return zIndex(newIndex ?: 1f)
}

fun PolygonOptions.setPolygonZIndex(index: Float?, layer: String?): PolygonOptions {
    // Same layer-to-index rules as setPolylineZIndex.
    val newIndex = when (layer) {
        "abovelabels" -> 1f
        "aboveroads", "abovebuildings" -> 0f
        else -> index
    }
    return zIndex(newIndex ?: 1f)
}

fun CircleOptions.setCircleZIndex(index: Float?, layer: String?): CircleOptions {
    // Same layer-to-index rules as setPolylineZIndex.
    val newIndex = when (layer) {
        "abovelabels" -> 1f
        "aboveroads", "abovebuildings" -> 0f
        else -> index
    }
    return zIndex(newIndex ?: 1f)
}
