/*
 * Shows a 2D canvas on screen through a SurfaceView, drawing straight into the surface's locked
 * canvas. The first read of androidCanvas locks the surface, fills it with white, applies the
 * density scale and opens a layer. release() then restores and posts that canvas, so each frame is
 * a lock on first access followed by one release. On a surface change the context is marked
 * available, and a frame runs that recomputes logicSize from the measured size unless translate
 * has fixed it.
 */
package com.syvonix.lib.applet.canvas.onscreen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.syvonix.lib.applet.canvas.FinCanvasManager
import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D
import com.syvonix.lib.applet.canvas.target.CanvasTarget
import com.syvonix.lib.applet.modules.ext.cast
import com.syvonix.lib.applet.modules.ext.pixelsToDp
import com.syvonix.lib.applet.utils.Size
import com.syvonix.lib.applet.utils.MutableSizeF

@SuppressLint("ViewConstructor")
class OnscreenCanvas2D(context: Context, override val canvasId: String) : SurfaceView(context), CanvasTarget {

    private var lockedCanvas: Canvas? = null
    val type = "2d"
    override val screenType: Int = 0
    override val canvasContext: WebCanvasContext2D = WebCanvasContext2D(this)
    override val androidContext: Context
        get() = context

    // The measured view, which resize follows.
    override val physicalSize: Size
        get() = Size(measuredWidth, measuredHeight)

    /**
     * Built from the measured size at first read, which is zero before layout; after that, resize
     * and translate update this same object in place.
     */
    override val logicSize: MutableSizeF by lazy {
        MutableSizeF(measuredWidth.pixelsToDp(androidContext), measuredHeight.pixelsToDp(androidContext))
    }

    private var autoScaleEnabled = true

    init {
        holder.setFormat(PixelFormat.RGBA_8888)
        holder.addCallback(object : SurfaceHolder.Callback {

            override fun surfaceCreated(holder: SurfaceHolder) {
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                // Reading the property locks the surface canvas before the frame begins.
                androidCanvas
                canvasContext.setAvailable(true)
                canvasContext.beginFrame()
                this@OnscreenCanvas2D.resize(measuredWidth, measuredHeight)
                canvasContext.endFrame()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Posts any canvas still locked before the surface goes away.
                release()
                lockedCanvas = null
            }
        })
    }

    override fun isAvailable(): Boolean {
        return holder.surface.isValid
    }

    override fun release() {
        // With an invalid surface nothing is posted, and the caller clears the stale reference.
        if (!holder.surface.isValid) return
        lockedCanvas?.let {
            // Restoring to count 1 closes the layer opened in androidCanvas, so its contents reach
            // the surface before posting.
            it.restoreToCount(1)
            holder.unlockCanvasAndPost(it)
        }
        lockedCanvas = null
    }

    // Locks the surface canvas on first access and keeps it until release()
    override val androidCanvas: Canvas
        get() {
            if (lockedCanvas == null) {
                lockedCanvas = holder.lockCanvas()
                lockedCanvas?.drawColor(Color.WHITE)
                lockedCanvas?.scale(densityX, densityY)
                lockedCanvas?.saveLayer(0.0f, 0.0f, lockedCanvas!!.width.toFloat(), lockedCanvas!!.height.toFloat(), Paint(), Canvas.ALL_SAVE_FLAG)
            }
            // The lock is taken again only after release() or surfaceDestroyed has cleared
            // lockedCanvas.
            return lockedCanvas!!
        }

    private val finCanvasManager: FinCanvasManager by lazy {
        FinCanvasManager.getInstance(context.cast<Activity>())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching registers the view with the manager, and detaching removes it again.
        finCanvasManager.addCanvas(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        finCanvasManager.removeCanvas(this)
    }

    fun resize(width: Int, height: Int) {
        val densityX = densityX
        val densityY = densityY
        if (isAutoScaleEnabled()) {
            // For example, a 1080x1920 view with both densities at 3 gives a logic size of
            // 360x640.
            logicSize.set(width / densityX, height / densityY)
        }
    }

    // Sets a fixed logic size, so later resizes no longer rescale it
    override fun translate(x: Float, y: Float) {
        logicSize.set(x, y)
        // From here on, resize leaves logicSize untouched.
        autoScaleEnabled = false
    }

    fun isAutoScaleEnabled(): Boolean {
        return autoScaleEnabled
    }

    companion object {

    }
}
