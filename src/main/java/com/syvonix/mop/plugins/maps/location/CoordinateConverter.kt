/*
 * Converts a coordinate by shifting it, taking its polar radius and angle, nudging both with small
 * sine and cosine terms, then rebuilding the point.
 */
package com.syvonix.mop.plugins.maps.location

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class CoordinateConverter {

    companion object {
        private const val PI = Math.PI
    }

    fun bdToGcj02(bdLat: Double, bdLng: Double): ConvertedCoordinate {
        val x = bdLng - 0.0065
        val y = bdLat - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * PI * 3000.0 / 180.0)
        val theta = atan2(y, x) - 0.000003 * cos(x * PI * 3000.0 / 180.0)
        // The sine part goes first and the cosine part second, matching the
        // latitude-then-longitude order of the input.
        return ConvertedCoordinate(z * sin(theta), z * cos(theta))
    }

}
