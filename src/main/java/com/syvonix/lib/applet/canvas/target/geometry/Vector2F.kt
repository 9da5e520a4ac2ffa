/*
 * Mutable 2D vector that caches its unit direction in point and recomputes it whenever set changes
 * x or y. normal wraps that unit direction in a lazily created Vector2F, which update discards so
 * the next read rebuilds it. ArcSolver uses both for bisectors and tangent offsets.
 */
package com.syvonix.lib.applet.canvas.target.geometry

import android.graphics.PointF
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt

class Vector2F(x: Float, y: Float) {

    constructor() : this(0F, 0F)

    var x: Float = x
        private set

    var y: Float = y
        private set

    /**
     * Declared before the init block because update writes to it and Kotlin runs initializers in
     * declaration order.
     */
    private val point = PointF()

    init {
        update()
    }

    private var normalVector: Vector2F? = null
    val normal: Vector2F
        get() {
            if (normalVector == null) {
                normalVector = Vector2F(point.x, point.y)
            }
            return normalVector!!
        }

    fun isZero(): Boolean {
        return x == 0F && y == 0F
    }

    fun angleBetween(vector: Vector2F): Float {
        return Math.toDegrees(angleRadiansBetween(vector).toDouble()).toFloat()
    }

    fun dot(vector: Vector2F): Float {
        return x * vector.x + y * vector.y
    }

    fun angleRadiansBetween(vector: Vector2F): Float {
        // A zero-length vector on either side makes the division 0/0, so the result is NaN.
        return acos(dot(vector) / (length() * vector.length()))
    }

    fun set(x: Float, y: Float) {
        // Skipping unchanged values keeps the cached normal.
        if (this.x == x && this.y == y) {
            return
        }
        this.x = x
        this.y = y
        update()
    }

    fun setFromTo(from: PointF, to: PointF) {
        set(to.x - from.x, to.y - from.y)
    }

    fun cross(vector: Vector2F): FloatArray {
        return floatArrayOf(0F, 0F, x * vector.y - vector.x * y)
    }

    fun addInto(vector: Vector2F, angleMidTo: Vector2F) {
        angleMidTo.set(point.x + vector.point.x, point.y + vector.point.y)
    }

    fun length(): Float {
        return sqrt(x.toDouble().pow(2).toFloat() + y.toDouble().pow(2).toFloat())
    }

    private fun update() {
        if (isZero()) {
            // A zero vector keeps a zero unit direction instead of dividing by zero.
            point.set(0F, 0F)
        } else {
            point.set(x / length(), y / length())
        }
        this.normalVector = null
    }

    override fun toString(): String {
        return "VectorF2D(x=$x, y=$y)"
    }
}
