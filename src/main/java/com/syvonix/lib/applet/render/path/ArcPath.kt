package com.syvonix.lib.applet.render.path

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.sin
import kotlin.math.tan

class ArcPath : Path() {

    companion object Defaults {

        private val directions = arrayOf(Path.Direction.CW, Path.Direction.CCW)

    }

    private var directionIndex = 0
    private val lastPoint = PointF()
    private val arc = ArcCalculator(this)

    override fun close() {
        super.close()
        directionIndex = 0
    }

    override fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        super.cubicTo(x1, y1, x2, y2, x3, y3)
        lastPoint.set(x3, y3)
    }

    override fun lineTo(x: Float, y: Float) {
        super.lineTo(x, y)
        lastPoint.set(x, y)
    }

    override fun moveTo(x: Float, y: Float) {
        super.moveTo(x, y)
        lastPoint.set(x, y)
    }

    override fun quadTo(x1: Float, y1: Float, x2: Float, y2: Float) {
        super.quadTo(x1, y1, x2, y2)
        lastPoint.set(x2, y2)
    }

    override fun reset() {
        super.reset()
        directionIndex = 0
    }

    /**
     * Rounds the corner at (x1, y1) between the last point and (x2, y2): draws a line to the
     * tangent point, then the arc.
     */
    fun addArcCorner(x1: Float, y1: Float, x2: Float, y2: Float, radius: Float) {
        arc.computeArc(x1, y1, x2, y2, radius)
        lineTo(arc.arcStart.x, arc.arcStart.y)
        arcTo(arc.bounds, arc.startAngle, arc.sweepAngle, false)
        // arcTo moves the pen without going through the overridden methods, so the end point is
        // recorded here.
        lastPoint.set(arc.arcEnd)
    }

    /**
     * Alternates CW and CCW on each call so that overlapping rectangles can cancel under the
     * winding fill rule; close and reset restart at CW.
     */
    fun addRect(rectF: RectF) {
        super.addRect(rectF, directions[directionIndex])
        directionIndex = (directionIndex + 1) % directions.size
    }

    class ArcCalculator(private val path: ArcPath) {

        private val startPoint = PointF()
        private val cornerPoint = PointF()
        private val controlPoint = PointF()
        private val arcCenter = PointF()
        val arcStart = PointF()
        val arcEnd = PointF()
        private val arcBounds = RectF()
        var startAngle = 0.0f
            private set
        var sweepAngle = 0.0f
            private set

        private val cornerToStart = VectorLineF()
        private val cornerToEnd = VectorLineF()
        private val bisector = VectorLineF()
        private val centerOffset = VectorLineF()
        private val startOffset = VectorLineF()
        private val endOffset = VectorLineF()
        private val xAxis = VectorLineF()
        private val sweepLine = VectorLineF()

        val bounds: RectF
            get() = arcBounds

        fun computeArc(x1: Float, y1: Float, x2: Float, y2: Float, radius: Float) {
            // Relies on lastPoint, so a moveTo or lineTo must come before addArcCorner.
            startPoint.set(path.lastPoint.x, path.lastPoint.y)
            cornerPoint.set(x1, y1)
            controlPoint.set(x2, y2)

            // Set the corner-to-start and corner-to-end lines
            cornerToStart.setFromPoints(cornerPoint, startPoint)
            cornerToEnd.setFromPoints(cornerPoint, controlPoint)

            // Set the sum of the two corner lines, used as the bisector direction
            bisector.setXY(cornerToStart.x + cornerToEnd.x, cornerToStart.y + cornerToEnd.y)

            // Compute half the angle between the two corner lines
            val cornerAngle = cornerToStart.angleRadians(cornerToEnd) / 2

            // Compute the hypotenuse of the center-cornerPoint line (corner to arc center).
            val hypotenuse = radius / sin(cornerAngle)

            // Compute the length from the cornerPoint to any of the two tangent points
            val tangentLength = radius / tan(cornerAngle)

            // Set the center-cornerPoint line
            centerOffset.setXY(bisector.unitVector.x * hypotenuse, bisector.unitVector.y * hypotenuse)

            // Compute the center from the center-cornerPoint line
            arcCenter.set(cornerPoint.x + centerOffset.x, cornerPoint.y + centerOffset.y)

            // Set the arc start vector
            startOffset.setXY(cornerToStart.unitVector.x * tangentLength, cornerToStart.unitVector.y * tangentLength)

            // Compute the arc's start point from the start offset vector
            arcStart.set(cornerPoint.x + startOffset.x, cornerPoint.y + startOffset.y)

            // Set the arc end vector
            endOffset.setXY(cornerToEnd.unitVector.x * tangentLength, cornerToEnd.unitVector.y * tangentLength)

            // Compute the arc's end point from the end offset vector
            arcEnd.set(cornerPoint.x + endOffset.x, cornerPoint.y + endOffset.y)

            // Compute the start and sweep angles of the arc
            val start = computeSweep(arcStart, arcCenter, radius)
            var sweep = computeSweep(arcEnd, arcCenter, radius) - start
            // Normalizes the sweep into (-180, 180] so the shorter arc is drawn; for example 350
            // becomes -10.
            if (sweep < -180) {
                sweep += 360
            } else if (sweep > 180) {
                sweep -= 360
            } else if (sweep == 180f) {
                sweep = 0.0f
            }

            sweepAngle = sweep

            // Compute the bounds of the arc's circle
            arcBounds.set(
                arcCenter.x - radius,
                arcCenter.y - radius,
                arcCenter.x + radius,
                arcCenter.y + radius
            )

            startAngle = start
        }

        // Angle in degrees of point p around center o, measured from the x axis
        fun computeSweep(p: PointF, o: PointF, radius: Float): Float {
            var result: Float
            xAxis.setXY(radius, 0.0f)

            sweepLine.setFromPoints(o, p)

            // acos only returns 0 to 180, so the sign of y restores the side of the x axis; the
            // result ranges over -180 to 180.
            val angle = xAxis.angleDegrees(sweepLine)
            val x = sweepLine.signX
            val y = sweepLine.signY
            result = when {
                y < 0 -> -angle
                y > 0 -> angle
                // When y is 0, the point lies on the x axis: 180 if it is left of the center,
                // otherwise 0.
                x <= 0 && x < 0 -> 180.0f
                else -> 0.0f
            }
            return result
        }

    }
}
