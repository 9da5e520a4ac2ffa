/*
 * Mutable 2D vector that recomputes its length and unit vector on every set. It also provides the
 * dot product, the angle between two vectors and the sign of each component.
 */
package com.syvonix.lib.applet.render.path

import android.graphics.PointF
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt

class VectorLineF(x: kotlin.Float, y: kotlin.Float) {

    constructor() : this(0.0f, 0.0f)

    var x: Float = 0.0f
        private set
    var y: Float = 0.0f
        private set
    var length: Float = 0.0f
        private set
    val unitVector = PointF()

    init {
        setXY(x, y)
    }

    fun setXY(x: kotlin.Float, y: kotlin.Float) {
        this.x = x
        this.y = y
        length = computeLength()
        // A zero vector has length 0, so both unit components become NaN.
        unitVector.set(this.x / this.length, this.y / this.length)
    }

    fun setFromPoints(from: PointF, to: PointF) {
        setXY(to.x - from.x, to.y - from.y)
    }

    fun dot(line: VectorLineF): Float = x * line.x + y * line.y

    /**
     * The dot product divided by the two lengths gives the cosine, so the result lies between 0
     * and π. For example, (1,0) and (0,1) have a dot product of 0, which gives π/2.
     */
    fun angleRadians(line: VectorLineF) = acos(dot(line) / (this.computeLength() * line.computeLength()))

    fun angleDegrees(line: VectorLineF) = Math.toDegrees(this.angleRadians(line).toDouble()).toFloat()

    /**
     * Gives -1, 0 or 1. For example, x = -3 gives -3/3 = -1.
     */
    val signX: Int
        get() = if (x == 0.0f) 0 else (x / abs(x)).toInt()
    val signY: Int
        get() = if (y == 0.0f) 0 else (y / abs(y)).toInt()

    private fun computeLength() =
        sqrt(this.x.pow(2) + this.y.pow(2))

    override fun toString(): String {
        return "VectorLineF(x=$x, y=$y)"
    }

}
