/*
 * Draws a loading indicator: a thin grey circle with a blue dot, ringed in white, that travels
 * around it once per animationDuration. The surface lifecycle drives it: surfaceCreated calls
 * startAnimation, whose loop inside runAsync turns elapsed time into progress and calls drawFrame
 * until the animating flag drops or a newer generation starts. Going GONE or losing the surface
 * calls scheduleHide, which posts a runnable that stops the loop and clears the pixels, unless a
 * restart cancels it first. The circle path is built on the first frame that sees a non-zero
 * width.
 */
package com.syvonix.lib.applet.modules.appletloadinglayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RectF
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.ext.dipToPx
import com.syvonix.lib.applet.modules.ext.isNotTrue
import com.syvonix.lib.applet.modules.ext.runAsync

internal class FinAppletLoadingSurfaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {
    private var holder: SurfaceHolder? = null

    private var borderWidth: Int
    private var dotWidth: Int
    /**
     * Half of dotWidth, computed once in init; both the circle inset and the dot size use it.
     */
    private var radius: Float = 0F
    private val strokeWidth: Int


    /**
     * Zero means the path has not been built yet; drawFrame builds it and caches the length once.
     */
    private var pathLength: Float = 0F
    private val path: Path
    private val pathMeasure: PathMeasure
    /**
     * Interpolated fraction of one lap, from 0 to 1, written by the loop and read by drawFrame.
     */
    private var progress: Float = 0F
    private val position: FloatArray

    private val borderPaint: Paint
    private val dotPaint: Paint

    private val highlightPaint: Paint

    private var animationDuration: Long = 1500
    private var animationInterpolator: Interpolator = LinearInterpolator()
    /**
     * Read by the loop on every pass, so clearing it from any thread ends the loop.
     */
    @Volatile
    private var animating = false

    /**
     * Bumped each time a loop is started, so an older loop exits even if the flag is set again.
     */
    @Volatile
    private var generation = 0

    /**
     * Non-null while a hide is posted but has not run; startAnimation uses it to cancel that hide.
     */
    private var hideRunnable: Runnable? = null

    init {
        // Puts the surface above the window, and the translucent format lets cleared pixels show
        // through.
        setZOrderOnTop(true)
        holder = getHolder()
        holder?.run {
            setFormat(PixelFormat.TRANSLUCENT)
            addCallback(this@FinAppletLoadingSurfaceView)
        }

        borderWidth = dipToPx(context, 0.5F)
        dotWidth = dipToPx(context, 12F)
        radius = dotWidth / 2F
        strokeWidth = dipToPx(context, 1.5F)

        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = ContextCompat.getColor(context, R.color.color_dedede)

        dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dotPaint.style = Paint.Style.FILL
        dotPaint.color = ContextCompat.getColor(context, R.color.color_4285f4)

        highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        highlightPaint.style = Paint.Style.STROKE
        highlightPaint.color = Color.WHITE
        highlightPaint.strokeWidth = strokeWidth.toFloat()

        path = Path()
        pathMeasure = PathMeasure()
        position = FloatArray(2)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.GONE) {
            scheduleHide()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // A surface created while hidden starts no loop, and later visibility changes never start
        // one either.
        if (!isShown) {
            return
        }

        startAnimation()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        scheduleHide()
    }

    private fun drawFrame() {
        // A lost surface also ends the loop by clearing the flag.
        if (holder?.surface?.isValid.isNotTrue) {
            animating = false
            return
        }

        // lockCanvas failures are swallowed and the frame is skipped; the return inside onSuccess
        // leaves drawFrame because the lambda is inline.
        kotlin.runCatching {
            holder?.lockCanvas()
        }.onSuccess { canvas ->
            if (canvas == null) {
                return
            }

            if (pathLength == 0F) {
                val width = width
                if (width == 0) {
                    // A locked canvas has to be posted before the next lock, even when nothing was
                    // drawn.
                    kotlin.runCatching {
                        holder?.unlockCanvasAndPost(canvas)
                    }
                    return
                }
                // Only width sets the square, so the circle sits inside the view's top-left
                // width-by-width area, inset by radius so the dot stays on screen.
                val rectF = RectF(radius, radius, width - radius, width - radius)
                path.addArc(rectF, -45F, 360F)
                pathMeasure.setPath(path, false)
                pathLength = pathMeasure.length

                borderPaint.strokeWidth = borderWidth.toFloat()
            }

            // Wipes the previous frame to transparent before redrawing.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            canvas.drawPath(path, borderPaint)

            // At progress 0.5 the dot sits half the path length along, 180 degrees past the
            // starting point at -45 degrees.
            pathMeasure.getPosTan(pathLength * progress, position, null)
            val x = position[0]
            val y = position[1]
            // With dotWidth 12dp and strokeWidth 1.5dp, the fill has radius 4.5dp and the white
            // ring is centred at 5.25dp, so the ring spans 4.5dp to 6dp.
            canvas.drawCircle(x, y, radius - strokeWidth, dotPaint)
            canvas.drawCircle(x, y, radius - strokeWidth / 2F, highlightPaint)

            kotlin.runCatching {
                holder?.unlockCanvasAndPost(canvas)
            }

        }
    }

    private fun startAnimation() {
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable)
            hideRunnable = null
            // Clearing the flag lets the check below pass, so a new loop starts while the old one
            // still exits through the generation bump.
            animating = false
        }

        if (animating) {
            return
        }
        animating = true
        val loopGeneration = ++generation

        runAsync {
            var startTime = System.currentTimeMillis()
            while (animating && loopGeneration == generation) {
                // With the default duration of 1500 ms, 750 ms elapsed gives 0.5, so the dot is
                // half a lap along.
                progress = (System.currentTimeMillis() - startTime).toFloat() / animationDuration
                // Clamping to 1 draws the lap's end point, which is the start of the closed
                // circle, and then the clock restarts.
                if (progress >= 1F) {
                    progress = 1F
                    startTime = System.currentTimeMillis()
                }
                progress = animationInterpolator.getInterpolation(progress)
                drawFrame()

            }
        }
    }

    private fun scheduleHide() {
        if (hideRunnable != null) {
            return
        }
        // Nothing to hide if no loop is running.
        if (!animating) {
            return
        }

        // Posting defers the stop, so a startAnimation arriving before it runs can remove it.
        hideRunnable = Runnable {
            animating = false
            clearSurface()
            hideRunnable = null
        }
        post(hideRunnable)
    }

    private fun clearSurface(){
        if (holder?.surface?.isValid.isNotTrue) {
            return
        }

        kotlin.runCatching {
            holder?.lockCanvas()
        }.onSuccess { canvas ->
            if (canvas == null) {
                return
            }
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            kotlin.runCatching {
                holder?.unlockCanvasAndPost(canvas)
            }
        }
    }

    /**
     * The loop reads this value on every pass, so a change takes effect mid-lap.
     */
    fun setAnimationDuration(animationDuration: Long) {
        this.animationDuration = animationDuration
    }

    fun setAnimationInterpolator(animationInterpolator: Interpolator) {
        this.animationInterpolator = animationInterpolator
    }

    /**
     * The border paint takes this value only when the path is first built.
     */
    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth
    }

    fun setDotWidth(dotWidth: Int) {
        this.dotWidth = dotWidth
    }

}
