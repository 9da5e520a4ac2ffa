/*
 * Extends Path so that each move, line, quadratic and cubic segment stores its end in lastPoint,
 * which addRoundedCorner hands to ArcSolver as the corner's incoming point. Rectangles added
 * through addRectAlternating flip winding each time, and close or reset restart that cycle at
 * clockwise.
 */
package com.syvonix.lib.applet.canvas.target.geometry

import android.graphics.Path
import android.graphics.PointF
import kotlin.math.cos
import kotlin.math.sin

class ArcPath : Path() {

    companion object {
        private val directions = arrayOf(Direction.CW, Direction.CCW)
    }

    private var directionIndex: Int = 0
    /**
     * Holds the end point set by this class's overrides or by addRoundedCorner.
     */
    private val lastPoint = PointF()
    private val arcSolver = ArcSolver()

    /**
     * All-zero arguments add only a line to the origin and skip the solver.
     */
    fun addRoundedCorner(x1: Float, y1: Float, x2: Float, y2: Float, radius: Float) {
        if (x1 == 0F && y1 == 0F && x2 == 0F && y2 == 0F && radius == 0F) {
            lineTo(0F, 0F)
            return
        }
        arcSolver.computeArc(lastPoint.x, lastPoint.y, x1, y1, x2, y2, radius)
        lineTo(arcSolver.tangentFirst.x, arcSolver.tangentFirst.y)
        // forceMoveTo false joins the arc to the line just drawn to the first tangent point, so
        // the outline stays continuous.
        arcTo(arcSolver.arcBounds, arcSolver.startAngle, arcSolver.sweepAngle, false)
        // The arc's end point becomes the start of whatever is drawn next.
        val endAngle = Math.toRadians((arcSolver.startAngle + arcSolver.sweepAngle).toDouble())
        // Example: a startAngle of -90 and a sweepAngle of 90 give an end angle of 0, so the point
        // is (centerX + radius, centerY).
        lastPoint.set(
            arcSolver.arcBounds.centerX() + arcSolver.arcBounds.width() / 2F * cos(endAngle).toFloat(),
            arcSolver.arcBounds.centerY() + arcSolver.arcBounds.height() / 2F * sin(endAngle).toFloat()
        )
    }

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

    // Each added rect takes the opposite winding direction of the previous one.
    fun addRectAlternating(x: Float, y: Float, width: Float, height: Float) {
        super.addRect(x, y, x + width, y + height, directions[directionIndex])
        // Cycles the index through 0, 1, 0 and so on.
        directionIndex = (directionIndex + 1) % directions.size
    }

}
