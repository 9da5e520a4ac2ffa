/*
 * Draws a glowing lens-shaped streak on a canvas. setSize fixes the shape's box and rebuilds a
 * horizontal gradient, and the offset setters shift where the next draw places it. draw traces the
 * outline and paints it twice: first with an outer blur, then with a solid blur that carries the
 * gradient.
 */
package com.syvonix.lib.applet.modules.barcode

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader

internal class GlowDrawer constructor(maxWidth: Float) {
    private val path = Path()
    /**
     * Set only through setSize. The offsets are applied at draw time and default to zero.
     */
    private var height = 0
    private var width = 0
    private var offsetX = 0
    private var offsetY = 0
    private val blurPaint: Paint = Paint()
    /**
     * The three colours share one RGB value and differ only in alpha.
     */
    private val TRANSPARENT = Color.argb(0x3f, 0x5d, 0x74, 0xd4)
    private val MIDDLE = Color.argb(0xbd, 0x5d, 0x74, 0xd4)
    private val OPAQUE = Color.argb(0xff, 0x5d, 0x74, 0xd4)
    private val glowPaint: Paint = Paint()


    /**
     * maxWidth is the solid blur radius, and the outer glow spreads twice as far.
     */
    init {
        val blur = maxWidth
        blurPaint.isAntiAlias = true
        blurPaint.maskFilter = BlurMaskFilter(blur, BlurMaskFilter.Blur.SOLID)
        glowPaint.isAntiAlias = true
        glowPaint.color = OPAQUE
        glowPaint.maskFilter = BlurMaskFilter(blur * 2, BlurMaskFilter.Blur.OUTER)
    }

    fun setSize(width: Int, height: Int) {
        // Skips rebuilding the gradient when the size has not changed.
        if (this.width == width && this.height == height) {
            return
        }
        this.width = width
        this.height = height

        val centerY = height / 2f
        val widthF = width.toFloat()
        // The gradient runs from x 0 to width, so it ignores offsetX. It is strongest at the
        // middle and fades toward both ends.
        blurPaint.shader = LinearGradient(
            0f,
            centerY,
            widthF,
            centerY, intArrayOf(TRANSPARENT, MIDDLE, TRANSPARENT), floatArrayOf(0f, 0.5f, 1.0f),
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Applies the same alpha to both paints.
     */
    fun setAlpha(alpha: Int) {
        blurPaint.alpha = alpha
        glowPaint.alpha = alpha
    }

    fun draw(canvas: Canvas) {
        path.reset()

        val widthF = width.toFloat()
        val offsetXF = offsetX.toFloat()
        val heightF = height.toFloat()
        val offsetYF = offsetY.toFloat()

        // For width 400, height 20 and zero offsets, the shape spans x 20 to 380 at y 10, with its
        // top curve pulled toward (200, 0) and its bottom toward (200, 20).
        val lineStart = offsetXF + heightF
        val top = offsetYF
        val center = offsetYF + heightF / 2
        val right = widthF - heightF + offsetXF
        val bottom = offsetYF + heightF


        path.moveTo(lineStart, center)
        path.cubicTo(lineStart, center, widthF / 2, top, right, center)
        path.cubicTo(right, center, widthF / 2, bottom, lineStart, center)
        // The outer glow is drawn first, so the gradient body sits on top of it.
        canvas.drawPath(path, glowPaint)
        canvas.drawPath(path, blurPaint)
    }

    fun setOffsetX(offsetX: Int) {
        this.offsetX = offsetX
    }

    fun setOffsetY(offsetY: Int) {
        this.offsetY = offsetY
    }

}
