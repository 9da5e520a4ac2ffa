/*
 * Loads an image from a network URL or a local app file and draws it onto a canvas, optionally
 * cropping the source and scaling it into a destination rectangle. The constructor resolves the
 * source from the first array element. execute parses the remaining numbers according to the array
 * length and starts the load. On success it stores the bitmap, fills srcRect and dstRectF, and
 * then posts onResult to the main thread. onDraw relies on that stored state, so it draws nothing
 * until a load has succeeded, and onRecycle releases the bitmap.
 */
package com.syvonix.lib.applet.page.components.canvas._2d.step

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.webkit.URLUtil

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.ext.orDefault
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.components.canvas._2d.MyPaint
import com.syvonix.lib.applet.utils.MainHandler

import org.json.JSONArray

internal abstract class ImageDrawAction(context: Context, val data: JSONArray) : AsyncDrawAction<Bitmap>() {
    private val source: String
    private var sx = 0f
    private var sy = 0f
    /**
     * A value of -1 (any value of zero or less) means the source extends from sx or sy to the
     * bitmap's edge.
     */
    private var sWidth = -1f
    private var sHeight = -1f
    private var dx = 0f
    private var dy = 0f
    /**
     * A value of zero or less means the destination uses the bitmap's natural width or height.
     */
    private var dWidth = -1f
    private var dHeight = -1f
    private val srcRect = Rect()
    private val dstRectF = RectF()

    init {
        data.optString(0, "").let {
            // Network URLs are kept as they are; any other string is resolved as a local file path
            // through the hosting activity. For that case the context must be a
            // FinAppHomeActivity, or the cast throws ClassCastException.
            source = if (URLUtil.isNetworkUrl(it)) {
                it
            } else {
                (context as FinAppHomeActivity).appHost.appConfig.getLocalFileAbsolutePath(context, it)
            }
        }
    }

    override fun execute(context: Context, onResult: (Bitmap) -> Unit) {
        // data: [source, dx, dy], [source, dx, dy, dWidth, dHeight]
        // or [source, sx, sy, sWidth, sHeight, dx, dy, dWidth, dHeight]
        when (data.length()) {
            // With three elements only the destination position is set and the sizes stay at -1. A
            // length not handled by any branch leaves every field at its default, so the whole
            // bitmap is drawn at 0,0.
            3 ->
                dx = data.optDouble(1).toFloat().also { dy = data.optDouble(2).toFloat() }
            // With five elements the destination position and size are set, and the whole bitmap
            // is used as the source.
            5 -> {
                dx = data.optDouble(1).toFloat().also { dy = data.optDouble(2).toFloat() }
                    .also { dWidth = data.optDouble(3, -1.0).orDefault(-1.0).toFloat() }
                    .also { dHeight = data.optDouble(4, -1.0).orDefault(-1.0).toFloat() }
                FLog.d(TAG, "onCreate(${data.length()} dx=$dx, dy=$dy, dWidth=$dWidth, dHeight=$dHeight)")
            }
            // With nine elements, elements 1 to 4 crop the source and elements 5 to 8 place the
            // destination.
            9 ->
                sx = data.optDouble(1, 0.0).orDefault(0.0).toFloat()
                    .also { sy = data.optDouble(2, 0.0).orDefault(0.0).toFloat() }
                    .also { sWidth = data.optDouble(3, -1.0).orDefault(-1.0).toFloat() }
                    .also { sHeight = data.optDouble(4, -1.0).orDefault(-1.0).toFloat() }
                    .also { dx = data.optDouble(5).toFloat() }
                    .also { dy = data.optDouble(6).toFloat() }
                    .also { dWidth = data.optDouble(7, -1.0).orDefault(-1.0).toFloat() }
                    .also { dHeight = data.optDouble(8, -1.0).orDefault(-1.0).toFloat() }
        }
        // The rects and result are written inside the loader callback, and onResult is posted to
        // the main handler whatever thread the loader uses.
        ImageLoader.get(context).load(source, object : BitmapCallback {
            override fun onLoadSuccess(bitmap: Bitmap) {
                result = bitmap
                srcRect.also {
                    val left = sx.toInt()
                    val top = sy.toInt()
                    // For example, with sx=10, sWidth=-1 and a bitmap 100 wide, right = 10 + (100
                    // - 10) = 100.
                    val right = left + if (sWidth <= 0) bitmap.width - left else sWidth.toInt()
                    val bottom = top + if (sHeight <= 0) bitmap.height - top else sHeight.toInt()
                    it.set(left, top, right, bottom)
                }
                dstRectF.also {
                    val left = dx
                    val top = dy
                    // For example, with dx=5, dWidth=-1 and a bitmap 100 wide, right = 5 + 100 =
                    // 105.
                    val right = left + if (dWidth <= 0) bitmap.width.toFloat() else dWidth
                    val bottom = top + if (dHeight <= 0) bitmap.height.toFloat() else dHeight
                    it.set(left, top, right, bottom)
                }
                FLog.d(TAG, "ImageDrawStep.execute srcRect=$srcRect dstRectF=$dstRectF")
                MainHandler.get().post {
                    onResult(bitmap)
                }
            }

            // On failure result stays null, onResult is not called and onDraw draws nothing.
            override fun onLoadFailure() {

            }

        })
    }

    override fun onCreate(paint: MyPaint) {
    }

    override fun onPrepare(paint: MyPaint) {
    }

    /**
     * Draws only once a load has stored a bitmap that is not yet recycled, passing the rects
     * computed at load time.
     */
    override fun onDraw(canvas: Canvas, paint: MyPaint) {
        result?.let {
            if (!it.isRecycled) {
                onDrawImage(canvas, it, srcRect, dstRectF, paint)
            }
        }
    }

    abstract fun onDrawImage(canvas: Canvas, bitmap: Bitmap, srcRect: Rect, dstRectF: RectF, paint: MyPaint)

    /**
     * Set by the load callback; it is null until a load succeeds and again after onRecycle.
     */
    private var result: Bitmap? = null

    /**
     * The field is cleared even if the bitmap was already recycled.
     */
    override fun onRecycle() {
        result?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        result = null
    }

    companion object {
        private const val TAG = "ImageDrawAction"
    }
}
