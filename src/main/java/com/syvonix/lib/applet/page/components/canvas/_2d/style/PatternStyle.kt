/*
 * Paints with an image tiled according to a canvas repeat mode, and loads that image
 * asynchronously. The first fill or stroke request puts a shader over a blank 1x1 bitmap on the
 * paint and starts a load. On success, the real shader is built on the main thread, set on that
 * same paint, and the canvas is invalidated so it redraws. Later requests reuse the loaded shader
 * directly. Requests made while a load is pending leave the paint untouched.
 */
package com.syvonix.lib.applet.page.components.canvas._2d.style

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Shader
import android.webkit.URLUtil
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.page.components.canvas._2d.Canvas2DContext
import com.syvonix.lib.applet.page.components.canvas._2d.MyPaint
import com.syvonix.lib.applet.utils.MainHandler

internal class PatternStyle(
        canvasContext: Canvas2DContext,
        type: String,
        path: String,
        val mode: String
) : Style(canvasContext, type) {

    companion object {
        private const val TAG = "PatternStyle"
    }

    /**
     * Network URLs are loaded as given. Any other path is resolved to a local absolute file
     * through the app host's config. That step needs the canvas context to be a
     * FinAppHomeActivity, or the cast throws.
     */
    private val realPath = if (URLUtil.isNetworkUrl(path)) {
        path
    } else {
        val context = canvasContext.context as FinAppHomeActivity
        val appConfig = context.appHost.appConfig
        appConfig.getLocalFileAbsolutePath(context, path)
    }

    private var bitmap: Bitmap? = null
    private var placeholderBitmap: Bitmap? = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    private var bitmapShader: BitmapShader? = null
    private var placeholderShader: BitmapShader? = null
    private var isRequesting = false

    private fun loadResource(onPlaceholder: (Shader) -> Unit, callback: (Shader, Boolean) -> Unit) {
        // Once the real shader exists, it is applied with invalidate false, so no extra redraw is
        // requested.
        if (bitmapShader != null) {
            callback.invoke(bitmapShader!!, false)
            return
        }
        // While a load is pending, this call returns without touching the paint. Only the request
        // that started the load receives the final shader.
        if (isRequesting) {
            return
        }
        fun createBitmapShader(bitmap: Bitmap): BitmapShader {
            // Maps mode to a tile mode per axis, where CLAMP stretches the edge pixels past the
            // image. For example, "repeat-x" tiles horizontally and clamps vertically. An unknown
            // mode throws when the first shader is built.
            return when (mode) {
                "repeat" -> BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                "no-repeat" -> BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                "repeat-x" -> BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
                "repeat-y" -> BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.REPEAT)
                else -> throw IllegalArgumentException("Unknown mode when create PatternStyle")
            }
        }
        isRequesting = true
        // Use the 1x1 placeholder until the real image has been loaded
        placeholderBitmap?.also {
            // After recycle, placeholderBitmap is null, so no placeholder is applied, but the load
            // still starts.
            placeholderShader = createBitmapShader(it)
            onPlaceholder.invoke(placeholderShader!!)
        }
        ImageLoader.get(canvasContext.context).load(
                realPath,
                object : BitmapCallback {
                    override fun onLoadSuccess(source: Bitmap) {
                        isRequesting = false
                        // The target size equals the source size and filtering is off, so the
                        // result keeps the source's dimensions.
                        val scaledBmp = Bitmap.createScaledBitmap(
                                source, source.width, source.height, false)
                        bitmap = scaledBmp
                        // The shader is built and the callback is run on the main thread, where
                        // the paint is updated and the canvas is invalidated.
                        MainHandler.get().post {
                            isRequesting = false
                            bitmapShader = createBitmapShader(scaledBmp)
                            callback.invoke(bitmapShader!!, true)
                            // Dropping the placeholder shader after the swap leaves bitmapShader
                            // as the only shader this style holds.
                            placeholderShader = null
                        }
                    }

                    // Clearing the flag means the next style request starts a fresh load and
                    // applies a new placeholder.
                    override fun onLoadFailure() {
                        isRequesting = false
                    }
                }
        )
    }

    /**
     * Releases the placeholder bitmap and drops the bitmap references. bitmapShader is kept, so a
     * style that has already loaded still hands out its shader afterwards.
     */
    override fun recycle() {
        placeholderShader = null
        placeholderBitmap?.recycle()
        placeholderBitmap = null
        bitmap = null
    }

    override fun setFillStyle(context: Context, paint: MyPaint) {
        loadResource(
                onPlaceholder = { paint.setFillStyle(it) },
                callback = { shader, invalidate ->
                    paint.setFillStyle(shader)
                    if (invalidate) {
                        // Invalidation happens only when the real shader arrives late, so the
                        // canvas redraws with the image where the placeholder was.
                        canvasContext.invalidate()
                    }
                })
    }

    override fun setStrokeStyle(context: Context, paint: MyPaint) {
        loadResource(
                onPlaceholder = { paint.setStrokeStyle(it) },
                callback = { shader, invalidate ->
                    paint.setStrokeStyle(shader)
                    if (invalidate) {
                        canvasContext.invalidate()
                    }
                }
        )
    }
}
