/*
 * Sets a Tencent map overlay's level from a level name, plus its z-index, on circle, polygon and
 * polyline options. Each function returns the same options object, so the calls can be chained.
 */
package com.syvonix.mop.plugins.maps.map.zindex

import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions

// Overlay level: 0 for "aboveroads", 1 for "abovebuildings", 2 for anything else
internal fun CircleOptions.applyLevelAndZIndex(zIndex: Int?, levelName: String?): CircleOptions {
    level(
        when (levelName) {
            "aboveroads" -> 0
            "abovebuildings" -> 1
            else -> 2
        }
    )

    // A null zIndex is stored as 0, and the options object is modified in place.
    this.zIndex(zIndex ?: 0)
    return this
}

internal fun PolygonOptions.applyLevelAndZIndex(zIndex: Int?, levelName: String?): PolygonOptions {
    level(
        when (levelName) {
            "aboveroads" -> 0
            "abovebuildings" -> 1
            else -> 2
        }
    )

    this.zIndex(zIndex ?: 0)
    return this
}

internal fun PolylineOptions.applyLevelAndZIndex(zIndex: Int?, levelName: String?): PolylineOptions {
    level(
        when (levelName) {
            "aboveroads" -> 0
            "abovebuildings" -> 1
            else -> 2
        }
    )

    this.zIndex(zIndex ?: 0)
    return this
}
