/*
 * Models a 2D vector whose length and unit direction are cached next to its x and y. Every
 * constructor and set overload funnels into set(x, y), which refreshes both caches, while the
 * operators and reverseVectorLineF return new instances and leave the receiver unchanged.
 */
package com.syvonix.lib.applet.page.components.canvas.vector

import android.graphics.PointF
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt

class VectorLineF {

    private var moduleReal = 0F
    private var xReal = 0F
    private var yReal = 0F

    /**
     * The same PointF is refilled on each set, so a PointF already returned by getUnit changes
     * with later sets.
     */
    private val unit = PointF()

    val module: Float
        get() = moduleReal

    val x: Float
        get() = xReal

    val y: Float
        get() = yReal

    constructor() : this(0F, 0F)

    constructor(x: Float, y: Float) {
        set(x, y)
    }

    constructor(from: PointF, to: PointF) : this(to.x - from.x, to.y - from.y)

    fun set(from: PointF, to: PointF) {
        set(to.x - from.x, to.y - from.y)
    }

    fun radianWith(line: VectorLineF): Float {
        // The dot product divided by both lengths gives an angle in 0..pi; for example, (1,0) with
        // (0,1) yields acos(0) = pi/2.
        return acos(innerProduct(line) / (module() * line.module()))
    }

    fun set(vector: VectorLineF) {
        set(vector.x, vector.y)
    }

    operator fun plus(other: VectorLineF): VectorLineF {
        return VectorLineF(this.x + other.x, this.y + other.y)
    }

    private fun module(): Float {
        return sqrt(this.x.pow(2) + this.y.pow(2))
    }

    fun set(x: Float, y: Float) {
        this.xReal = x
        this.yReal = y
        moduleReal = this.module()
        // For (3,4) the length is 5 and the unit is (0.6,0.8); for (0,0) both parts are NaN.
        this.unit.set(this.x / this.module, this.y / this.module)
    }

    fun symbolOfX(): Int {
        // Dividing x by its absolute value gives -1 or 1, for example -3 / 3 = -1.
        return if (x == 0F) 0 else (x / abs(x)).toInt()
    }

    fun symbolOfY(): Int {
        return if (y == 0F) 0 else (y / abs(y)).toInt()
    }

    fun degreesWith(line: VectorLineF): Float {
        return Math.toDegrees(radianWith(line).toDouble()).toFloat()
    }

    operator fun div(number: Number): VectorLineF {
        return VectorLineF(this.x / number.toFloat(), this.y / number.toFloat())
    }

    fun getUnit(): PointF {
        return this.unit
    }

    fun innerProduct(line: VectorLineF): Float {
        return this.x * line.x + this.y * line.y
    }

    operator fun times(number: Number): VectorLineF {
        return VectorLineF(this.x * number.toFloat(), this.y * number.toFloat())
    }

    override fun toString(): String {
        return "VectorLineF(x=$x, y=$y)"
    }

    fun reverseVectorLineF(): VectorLineF {
        return VectorLineF(-this.x, -this.y)
    }
}
