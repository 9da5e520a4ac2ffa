/*
 * Draws a spinner of twelve round-capped spokes whose colours step around the circle.
 * startAnimation drives an endless one-second animator whose value picks the leading spoke and
 * redraws the view. onDraw colours each spoke by how many steps it lags behind that leading spoke.
 * stopAnimation, which also runs on detach, cancels the animator and drops it.
 */
package com.syvonix.lib.applet.page.view.refreshlayout

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * The twelve-spoke spinner of the pull-down header: spokes fade from [endColor] (the leading one)
 * to [startColor], turning one spoke a step while animated.
 */
class ChrysanthemumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private var startColor = Color.parseColor("#1a888888")
    private var endColor = Color.parseColor("#cc888888")
    private var step = 0
    private var animator: ValueAnimator? = null

    fun setColors(startColor: Int, endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        invalidate()
    }

    fun startAnimation() {
        // A running animator is kept, so repeated calls do not stack animators.
        if (animator?.isRunning == true) return
        animator = ValueAnimator.ofInt(0, SPOKES).apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                // The animator runs from 0 to 12, so the final value 12 wraps to spoke 0 and the
                // ring turns one spoke per twelfth of a second.
                step = it.animatedValue as Int % SPOKES
                invalidate()
            }
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height)
        if (size == 0) return
        val cx = width / 2f
        val cy = height / 2f
        paint.strokeWidth = size / 10f
        for (i in 0 until SPOKES) {
            // The spoke at [step] gets the end colour; the ones behind it fade towards the start.
            val age = (step - i + SPOKES) % SPOKES
            // Example: with step 3, spoke 3 has age 0 and gets endColor, spoke 2 has age 1, and
            // spoke 4 has age 11, ratio 1, so it gets startColor.
            paint.color = blend(endColor, startColor, age / (SPOKES - 1f))
            canvas.save()
            canvas.rotate(i * 360f / SPOKES, cx, cy)
            // Each spoke runs from a quarter of the size out to half of it less half the stroke,
            // so the round cap ends at the edge; for size 100 the stroke is 10 and the line spans
            // 25 to 45 above the centre.
            canvas.drawLine(cx, cy - size / 4f, cx, cy - size / 2f + paint.strokeWidth / 2, paint)
            canvas.restore()
        }
    }

    private fun blend(from: Int, to: Int, ratio: Float): Int {
        fun mix(a: Int, b: Int) = (a + (b - a) * ratio).toInt()
        return Color.argb(
            mix(Color.alpha(from), Color.alpha(to)),
            mix(Color.red(from), Color.red(to)),
            mix(Color.green(from), Color.green(to)),
            mix(Color.blue(from), Color.blue(to))
        )
    }

    companion object {
        private const val SPOKES = 12
    }
}
