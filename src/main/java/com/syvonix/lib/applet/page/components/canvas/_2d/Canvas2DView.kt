/*
 * Android View that hosts one Canvas2DContext. onDraw hands the system canvas to that context,
 * size changes are forwarded to it, and renderer() asks for a redraw from either the main thread
 * or any other thread. getBitmap takes a snapshot by running the view's full draw into a new
 * bitmap of the current size. The canvas id comes from the view's tag, and the width and height
 * are also offered in dp. drawDebugLines can overlay a dashed frame with a centre cross and eight
 * position labels.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.syvonix.lib.applet.modules.ext.dp2pixelsF
import com.syvonix.lib.applet.modules.ext.getDensity
import com.syvonix.lib.applet.modules.ext.isMainThread
import com.syvonix.lib.applet.page.components.canvas.ICanvas
import com.syvonix.lib.applet.page.components.canvas.ICanvasContext

import org.json.JSONObject

/**
 * Canvas 2d view.
 */
class Canvas2DView : View, ICanvas {

    companion object {
        private const val TAG = "Canvas2DView"
    }

    /**
     * The single context, which is built around this view and is returned by getContext whatever
     * type and options are asked for.
     */
    override val canvasContext: Canvas2DContext = Canvas2DContext(this)

    private val debugRectF = RectF()
    /**
     * Debug paint: a 1dp light-grey dashed stroke with 4dp dashes and 4dp gaps, and 8dp text.
     */
    private val debugPaint = Paint().also {
        it.style = Paint.Style.STROKE
        it.color = Color.LTGRAY
        it.isAntiAlias = true
        it.strokeWidth = context.dp2pixelsF(1)
        it.textSize = context.dp2pixelsF(8)
        val dp = context.dp2pixelsF(4)
        it.pathEffect = DashPathEffect(floatArrayOf(dp, dp), 0f)
    }
    private val debugPadding = context.dp2pixelsF(8)
    /**
     * Labels for the debug overlay; drawDebugLines places each one by its suffix, for example
     * textLT at the top left, textRC at the right centre and textBC at the bottom centre.
     */
    private var textLT = ""
    private var textRT = ""
    private var textRB = ""
    private var textLB = ""
    private var textLC = ""
    private var textTC = ""
    private var textRC = ""
    private var textBC = ""

    constructor(context: Context?) : super(context) {
        // Every constructor switches the view to a hardware layer, so drawing is done on a
        // hardware layer whichever constructor inflates it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * A null canvas is skipped, so the context draws only when it has a real target.
     */
    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            canvasContext.onDraw(canvas)
        }
    }

    /**
     * Draws the outline and centre cross of debugRectF in the dashed stroke style, then the labels
     * in fill style, each inset by debugPadding.
     */
    private fun drawDebugLines(canvas: Canvas) {
        debugPaint.style = Paint.Style.STROKE
        canvas.drawRect(debugRectF, debugPaint)
        canvas.drawLine(
            debugRectF.centerX(),
            debugRectF.top,
            debugRectF.centerX(),
            debugRectF.bottom,
            debugPaint
        )
        canvas.drawLine(
            debugRectF.left,
            debugRectF.centerY(),
            debugRectF.right,
            debugRectF.centerY(),
            debugPaint
        )
        debugPaint.style = Paint.Style.FILL_AND_STROKE
        // drawText's y is the baseline, so adding textSize plus padding to top keeps the top
        // labels inside the rectangle.
        canvas.drawText(
            textLT,
            debugRectF.left + debugPadding,
            debugRectF.top + debugPaint.textSize + debugPadding,
            debugPaint
        )
        // Right-aligns the label: with right 300, a text width of 40 and padding 16, x is 244.
        canvas.drawText(
            textRT,
            debugRectF.right - debugPaint.measureText(textRT) - debugPadding,
            debugRectF.top + debugPaint.textSize + debugPadding,
            debugPaint
        )
        canvas.drawText(
            textLB,
            debugRectF.left + debugPadding,
            debugRectF.bottom - debugPadding,
            debugPaint
        )
        canvas.drawText(
            textRB,
            debugRectF.right - debugPaint.measureText(textRB) - debugPadding,
            debugRectF.bottom - debugPadding,
            debugPaint
        )
        canvas.drawText(
            textLC,
            debugRectF.left + debugPadding,
            debugRectF.centerY() + debugPaint.textSize + debugPadding,
            debugPaint
        )
        canvas.drawText(
            textTC,
            debugRectF.centerX() + debugPadding,
            debugRectF.top + debugPaint.textSize + debugPadding,
            debugPaint
        )
        canvas.drawText(
            textRC,
            debugRectF.right - debugPaint.measureText(textRC) - debugPadding,
            debugRectF.centerY() + debugPaint.textSize + debugPadding,
            debugPaint
        )
        canvas.drawText(
            textBC,
            debugRectF.centerX() + debugPadding,
            debugRectF.bottom - debugPadding,
            debugPaint
        )
        // Shows only the last ten characters of the id. A 25-character id starts at index 15, and
        // a shorter id is shown whole because of the max with 0.
        val displayCanvasId =
            canvasId.substring(Math.max(canvasId.length - 10, 0))
        canvas.drawText(displayCanvasId, 0f, 20f, debugPaint)
    }

    /**
     * Allocates an ARGB_8888 bitmap at the view's current pixel size, which must be non-zero for
     * createBitmap. View.draw then renders the background and onDraw into it, and the caller owns
     * the returned bitmap.
     */
    override fun getBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        draw(canvas)
        return bitmap
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Passes the new pixel size to the context after the View bookkeeping is done.
        canvasContext.onSizeChanged(w, h)
    }

    /**
     * invalidate may only be called on the main thread, and postInvalidate queues the same redraw
     * from any other thread.
     */
    override fun renderer() {
        if (isMainThread()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /**
     * Uses the view's tag as text, or "default" when no tag is set.
     */
    override val canvasId: String
        get() = tag?.toString() ?: "default"

    override fun getContext(type: String, options: JSONObject?): ICanvasContext {
        return canvasContext
    }

    /**
     * Converts pixels to dp; for example, 720 px at density 2 gives 360 dp.
     */
    override val widthDp: Float
        get() = width.toFloat() / context.getDensity()

    override val heightDp: Float
        get() = height.toFloat() / context.getDensity()
}
