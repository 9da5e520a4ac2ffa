/*
 * Computes the arc of a given radius that rounds the corner at (x2, y2) between the segment from
 * (x1, y1) and the segment to (x3, y3). The corner's half angle gives the distance to the centre
 * along the bisector and to each tangent point along the segments, and a cross product signs the
 * sweep. Results stay in public fields, with angles in degrees, and each call overwrites them.
 */
package com.syvonix.lib.applet.canvas.target.geometry

import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.sin
import kotlin.math.tan

class ArcSolver {

    val arcBounds = RectF()
    var startAngle = 0F
        private set
    var sweepAngle = 0F
        private set
    val tangentFirst = PointF()
    private val tangentSecond = PointF()

    private val firstPoint = PointF()
    private val secondPoint = PointF()
    private val thirdPoint = PointF()

    private val toPrevious = Vector2F()
    private val toNext = Vector2F()
    private val arcCenter = PointF()
    private val bisector = Vector2F()
    private val radiusToFirst = Vector2F()
    private val radiusToSecond = Vector2F()
    private val xAxis = Vector2F(1F, 0F)

    // Finds the arc of the given radius tangent to both segments meeting at (x2, y2).
    fun computeArc(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float, radius: Float) {
        firstPoint.set(x1, y1)
        secondPoint.set(x2, y2)
        thirdPoint.set(x3, y3)
        toPrevious.setFromTo(secondPoint, firstPoint)
        toNext.setFromTo(secondPoint, thirdPoint)

        val angleRadiansBetweenTo = toPrevious.angleRadiansBetween(toNext)
        val angleRadiansBetweenFrom = angleRadiansBetweenTo / 2
        // Example: (0,0), (10,0), (10,10) with radius 2 form a 90 degree corner with a 45 degree
        // half angle, so the centre lies 2/sin45 ≈ 2.83 along the bisector at (8,2). The tangent
        // points are 2 from the corner at (8,0) and (10,2), startAngle is -90 and sweepAngle is
        // +90.
        val hypotenuse = radius / sin(angleRadiansBetweenFrom)
        // addInto sums the unit directions, so the result lies along the bisector whatever the
        // segment lengths are.
        toPrevious.addInto(toNext, bisector)
        arcCenter.apply {
            set(
                    secondPoint.x + bisector.normal.x * hypotenuse,
                    secondPoint.y + bisector.normal.y * hypotenuse
            )
        }
        arcBounds.apply {
            val left = arcCenter.x - radius
            val top = arcCenter.y - radius
            val right = arcCenter.x + radius
            val bottom = arcCenter.y + radius
            set(left, top, right, bottom)
        }

        val adjacent = radius / tan(angleRadiansBetweenFrom)
        tangentFirst.set(
                secondPoint.x + toPrevious.normal.x * adjacent,
                secondPoint.y + toPrevious.normal.y * adjacent
        )
        tangentSecond.set(
                secondPoint.x + toNext.normal.x * adjacent,
                secondPoint.y + toNext.normal.y * adjacent
        )
        radiusToFirst.setFromTo(arcCenter, tangentFirst)
        radiusToSecond.setFromTo(arcCenter, tangentSecond)
        val cross = radiusToFirst.cross(radiusToSecond)
        // The z component divided by its magnitude is 1 or -1, which orients the unsigned angle
        // between the radii.
        sweepAngle = (cross[2] / abs(cross[2])) * radiusToFirst.angleBetween(radiusToSecond)
        // angleBetween is unsigned, so it is negated when the first radius points at or above the
        // x axis in screen coordinates.
        startAngle = if (tangentFirst.y > arcCenter.y) {
            radiusToFirst.angleBetween(xAxis)
        } else {
            -radiusToFirst.angleBetween(xAxis)
        }
    }

    companion object
}
