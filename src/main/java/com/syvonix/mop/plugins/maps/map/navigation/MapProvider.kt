/*
 * Names the map SDKs a fragment can use and adds two helpers. distanceTo hands both points to
 * GeoUtils.distanceBetween. needsCoordConvert is true only when the controller's provider is
 * BAIDU.
 */
package com.syvonix.mop.plugins.maps.map.navigation

import com.syvonix.mop.plugins.maps.map.MapController
import com.syvonix.mop.plugins.maps.map.model.LatLng

/** The map SDK behind a map fragment. */
enum class MapProvider {
    AMAP, GOOGLE, BAIDU, TENCENT
}

/** Metres between two points. */
fun LatLng.distanceTo(other: LatLng): Double = GeoUtils.distanceBetween(this, other)

/** Baidu maps take the configured coordinate type (InitializerUtils.getCoordType); the others gcj02. */
fun MapController.needsCoordConvert(): Boolean = mapProvider == MapProvider.BAIDU
