/*
 * Shows a bitmap fitted and centred in the view, and lets the user drag it with one finger and
 * pinch to zoom. The bitmap is always drawn stretched into clipRect, so every gesture changes only
 * that rect. resetClip derives the fitted rect from the view and bitmap sizes and keeps it as
 * initialRect. When the finger lifts, constrainClipRect and centerClipVertically pull the image
 * back into place.
 */
package com.syvonix.lib.applet.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.ImageCompressor
import kotlin.math.min

class PictureClipPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0
    private var pendingBitmap: Bitmap? = null
    private var bitmap: Bitmap? = null
    /**
     * Set by the scale listener and cleared on ACTION_UP; while it is true, single-finger dragging
     * is ignored.
     */
    private var scaling: Boolean = false
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private val tag = "PictureClipPreview"

    //对图片的变换(缩放比例)
    private val matrix = Matrix()
    /**
     * Destination rect in view coordinates into which the whole bitmap is drawn; drags and pinches
     * change it directly.
     */
    private val clipRect = RectF()
    private val boundsRect = RectF()
    /**
     * Fitted, centred rect from the last resetClip; it is the minimum size and the reference for
     * zoom and recentring.
     */
    private val initialRect = RectF()

    private fun resetClip() {
        val viewWidth = viewWidth.toFloat()
        val viewHeight = viewHeight.toFloat()
        //边界
        boundsRect.set(0f, 0f, viewWidth, viewHeight)
        // Example: view 1000x2000 and bitmap 500x500 give min(2, 4) = 2, so the image is 1000x1000
        // at left 0 and top 500, giving the rect (0, 500, 1000, 1500).
        val scaleFactor =
            min(boundsRect.width() / bitmapWidth, boundsRect.height() / bitmapHeight)
        FLog.d(tag, "scaleFactor=$scaleFactor")
        val left = (viewWidth - bitmapWidth * scaleFactor) * 0.5f
        val top = (viewHeight - bitmapHeight * scaleFactor) * 0.5f
        val right = viewWidth - left
        val bottom = viewHeight - top
        //剪裁区
        clipRect.set(left, top, right, bottom)
        //初始区(水平垂直居中)
        initialRect.set(clipRect)
    }

    /**
     * 将剪裁区限制在边界内
     */
    private fun constrainClipRect() {
        //不可小于初始区
        if (clipRect.width() < initialRect.width() || clipRect.height() < initialRect.height()) {
            // Shrinking below the fitted size snaps fully back to the initial rect, which also
            // undoes any drag.
            resetClip()
        }
        if (clipRect.width() < boundsRect.width()) {
            clipRect.offset(initialRect.centerX() - clipRect.centerX(), 0f)
        } else if (clipRect.left > boundsRect.left) {
            clipRect.offset(boundsRect.left - clipRect.left, 0f)
        }
        // The vertical checks run whatever the height; onTouchEvent then recentres vertically in
        // any case.
        if (clipRect.top > boundsRect.top) {
            clipRect.offset(0f, boundsRect.top - clipRect.top)
        }
        if (clipRect.right < boundsRect.right && clipRect.width() >= boundsRect.width()) {
            clipRect.offset(boundsRect.right - clipRect.right, 0f)
        }
        if (clipRect.bottom < boundsRect.bottom) {
            clipRect.offset(0f, boundsRect.bottom - clipRect.bottom)
        }
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let {
            // Clears to transparent so the previous position of the image leaves no trace.
            canvas.drawColor(android.graphics.Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR)
            canvas.save()
            canvas.drawBitmap(it, null, clipRect, null)
            canvas.restore()
        }

    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        resetClip()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees each event first, so scaling is already set before ACTION_MOVE is
        // handled.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (!scaling && boundsRect.contains(event.x, event.y) && clipRect.contains(event.x, event.y)) {
                    clipRect.offset(event.x - lastX, event.y - lastY)
                    lastX = event.x
                    lastY = event.y
                }
            }
            MotionEvent.ACTION_UP -> {
                lastX = 0f
                lastY = 0f
                // Order matters: the rect is constrained, then recentred vertically, and only then
                // are drags allowed again.
                constrainClipRect()
                centerClipVertically()
                endScaling()
            }
        }
        postInvalidate()
        return true
    }

    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaling = true
            //当前的缩放比
            val currentScale = clipRect.width() / initialRect.width()
            var scaleFactor = detector.scaleFactor
            // Limits the product of the current zoom relative to the initial rect and this step's
            // factor to the range 0.1 to 2.
            if (currentScale * scaleFactor <= 0.1f) {
                scaleFactor = 0.1f / currentScale
            }
            if (currentScale * scaleFactor >= 2) {
                scaleFactor = 2f / currentScale
            }
            // Scaling about the pinch focus keeps the point under the fingers fixed; mapRect
            // writes the scaled rect back into clipRect.
            matrix.setScale(scaleFactor, scaleFactor, detector.focusX, detector.focusY)
            matrix.mapRect(clipRect)
            return true
        }
    }

    /**
     * Declared after scaleListener because property initializers run in order, so the listener
     * must already exist here.
     */
    private val scaleDetector = ScaleGestureDetector(context, scaleListener)

    fun setBitmapResource(bitmap: Bitmap) {
        // The first bitmap recomputes the clip and is drawn; later calls go through applyPendingBitmap, which resets
        // the matrix and recomputes the clip for the new size.
        val isFirstSet = this.bitmap == null
        pendingBitmap = bitmap
        this.bitmap = bitmap
        bitmapWidth = bitmap.width
        bitmapHeight = bitmap.height
        if (isFirstSet) {
            resetClip()
            postInvalidate()
        } else {
            applyPendingBitmap()
        }
    }

    fun applyPendingBitmap() {
        val bitmap = pendingBitmap
        // Does nothing until a first bitmap has been set; pendingBitmap is filled by
        // setBitmapResource.
        if (bitmap != null && this.bitmap != null) {
            this.bitmap = bitmap
            bitmapWidth = bitmap.width.orZero()
            bitmapHeight = this.bitmap?.height.orZero()
            matrix.reset()
            resetClip()
            centerClipVertically()
            postInvalidate()
        }
    }

    /** Back to the picture fitted and centred, unscaled by the user. */
    fun reset() {
        matrix.reset()
        resetClip()
        postInvalidate()
    }

    /**
     * Runs after a drag ends and after a new bitmap is applied, lining the clip's vertical centre
     * up with the initial rect.
     */
    private fun centerClipVertically() {
        val dy = initialRect.centerY() - clipRect.centerY()
        clipRect.offset(0f, dy)
    }

    private fun endScaling() {
        scaling = false
    }
}
