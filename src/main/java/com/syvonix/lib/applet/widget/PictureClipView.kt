/*
 * Keeps two rectangles in view coordinates. imageRect is where the turned picture is drawn, scaled
 * to fit and centred. frameRect is the largest rectangle of the chosen ratio, centred inside
 * imageRect. Every setter and every size change recomputes both through layoutRects and then
 * redraws. onDraw and clip each build the turned bitmap through rotated, and clip maps frameRect
 * back to that bitmap's pixels using the inverse of the fit scale.
 */
package com.syvonix.lib.applet.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * Crops a picture: the picture is shown fitted in the view (turned by quarter turns with
 * [rotate]) under a frame of the chosen width:height ([setClipRatio]; the whole picture without
 * one); [clip] gives the part of the picture inside the frame.
 */
class PictureClipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var source: Bitmap? = null
    /**
     * Degrees clockwise; always 0, 90, 180 or 270, because rotate adds 90 modulo 360.
     */
    private var rotation = 0
    /**
     * Zero or less in either value means no ratio, and the frame then covers the whole picture.
     */
    private var ratioWidth = 0
    private var ratioHeight = 0

    private val imageRect = RectF()
    private val frameRect = RectF()
    private val framePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2f * context.resources.displayMetrics.density
    }

    fun setBitmapResource(bitmap: Bitmap) {
        source = bitmap
        // A new picture starts unturned, and the chosen ratio is kept.
        rotation = 0
        layoutRects()
        invalidate()
    }

    /** The frame keeps [width]:[height]. */
    fun setClipRatio(width: Int, height: Int) {
        ratioWidth = width
        ratioHeight = height
        layoutRects()
        invalidate()
    }

    /** Back to the picture as it was given, unturned. */
    fun reset() {
        rotation = 0
        layoutRects()
        invalidate()
    }

    /** Turns the picture a quarter turn clockwise. */
    fun rotate() {
        rotation = (rotation + 90) % 360
        layoutRects()
        invalidate()
    }

    private fun rotated(): Bitmap? {
        val bitmap = source ?: return null
        if (rotation == 0) return bitmap
        val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
        // Builds a new rotated bitmap on each call; at rotation 0 the source itself is returned.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun layoutRects() {
        val bitmap = source ?: return
        // A quarter turn swaps the sides: a 400×300 picture at 90 degrees is laid out as 300×400.
        val w = if (rotation % 180 == 0) bitmap.width else bitmap.height
        val h = if (rotation % 180 == 0) bitmap.height else bitmap.width
        // Before the first layout, width and height are 0, so the picture's own size is used and
        // the scale comes out 1.
        val viewW = (if (width > 0) width else w).toFloat()
        val viewH = (if (height > 0) height else h).toFloat()
        // Fit scale: a 300×400 picture in a 600×600 view gives min(2, 1.5) = 1.5, so it is drawn
        // at 450×600 with 75 px margins left and right.
        val scale = min(viewW / w, viewH / h)
        val left = (viewW - w * scale) / 2f
        val top = (viewH - h * scale) / 2f
        imageRect.set(left, top, left + w * scale, top + h * scale)
        if (ratioWidth > 0 && ratioHeight > 0) {
            // Largest frame of the ratio that fits in imageRect: a 1:1 ratio in 450×600 gives
            // min(450, 600) = 450, so the frame is 450×450, centred with 75 px above and below.
            val frameScale = min(imageRect.width() / ratioWidth, imageRect.height() / ratioHeight)
            val fw = ratioWidth * frameScale
            val fh = ratioHeight * frameScale
            frameRect.set(
                imageRect.centerX() - fw / 2f, imageRect.centerY() - fh / 2f,
                imageRect.centerX() + fw / 2f, imageRect.centerY() + fh / 2f
            )
        } else {
            frameRect.set(imageRect)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutRects()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = rotated() ?: return
        canvas.drawBitmap(bitmap, null, imageRect, null)
        canvas.drawRect(frameRect, framePaint)
    }

    /** The part of the (turned) picture inside the frame. */
    fun clip(): Bitmap {
        // Throws IllegalStateException until setBitmapResource has been called.
        val bitmap = rotated() ?: throw IllegalStateException("no picture to clip")
        // With no laid-out rectangle to map from, the whole turned picture is returned.
        if (imageRect.width() <= 0f || imageRect.height() <= 0f) return bitmap
        // Bitmap pixels per view pixel; one factor serves both axes because fitting kept the
        // aspect ratio.
        val scale = bitmap.width / imageRect.width()
        // Clamping keeps the crop inside the bitmap despite float rounding, and at least one pixel
        // wide and tall.
        val x = ((frameRect.left - imageRect.left) * scale).toInt().coerceIn(0, bitmap.width - 1)
        val y = ((frameRect.top - imageRect.top) * scale).toInt().coerceIn(0, bitmap.height - 1)
        val w = (frameRect.width() * scale).toInt().coerceIn(1, bitmap.width - x)
        val h = (frameRect.height() * scale).toInt().coerceIn(1, bitmap.height - y)
        return Bitmap.createBitmap(bitmap, x, y, w, h)
    }
}
