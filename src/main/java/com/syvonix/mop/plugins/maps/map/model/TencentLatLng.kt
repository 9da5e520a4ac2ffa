/*
 * Subclasses the Tencent map SDK's LatLng so that each constructor passes straight to it, while
 * any latitude set through setLatitude is clamped into -90..90.
 */
package com.syvonix.mop.plugins.maps.map.model

import android.location.Location
import android.os.Parcel

class TencentLatLng : com.tencent.tencentmap.mapsdk.maps.model.LatLng {
    constructor(latitude: Double, longitude: Double) : super(latitude, longitude)

    constructor() : super()

    constructor(latLng: com.tencent.tencentmap.mapsdk.maps.model.LatLng) : super(latLng)
    constructor(parcel: Parcel) : super(parcel)
    constructor(location: Location) : super(location)

    constructor(latitude: Double,
                longitude: Double,
                altitude: Double) : super(latitude, longitude, altitude)

    override fun setLatitude(lat: Double) {
            // Clamping means 95.0 is stored as 90.0 and -120.0 as -90.0; longitude is not limited.
            super.setLatitude(lat.coerceAtLeast(-90.0).coerceAtMost(90.0))
    }

}
