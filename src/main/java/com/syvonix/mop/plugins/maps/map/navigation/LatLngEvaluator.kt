/*
 * Lets an Android animator move a LatLng by interpolating latitude and longitude separately and
 * linearly by the animation fraction.
 */
package com.syvonix.mop.plugins.maps.map.navigation

import android.animation.TypeEvaluator
import com.syvonix.mop.plugins.maps.map.model.LatLng

class LatLngEvaluator : TypeEvaluator<LatLng> {

    override fun evaluate(fraction: Float, startValue: LatLng, endValue: LatLng): LatLng {
        val longitude = startValue.longitude + fraction.toDouble() * (endValue.longitude - startValue.longitude)
        val latitude = startValue.latitude + fraction * (endValue.latitude - startValue.latitude)
        // For example, fraction 0.5 from (0, 0) to (10, 20) gives (5, 10).
        return LatLng(latitude, longitude)
    }

}
