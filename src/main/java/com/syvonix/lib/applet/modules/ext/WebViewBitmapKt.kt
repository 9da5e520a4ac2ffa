/*
 * Captures WebView content as a bitmap, reads bitmaps from files, and shrinks a bitmap to fit a
 * byte limit. snapshot chooses how to capture from the concrete type of the inner view and the
 * drawToCanvas flag. compressToTargetSize first scales by an estimate, then shrinks in small steps
 * until the bitmap fits.
 */
@file:JvmName("WebViewBitmapKt")

package com.syvonix.lib.applet.modules.ext

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import com.syvonix.lib.applet.webview.WebView
import java.io.File

internal fun WebView.snapshot(drawToCanvas: Boolean): Bitmap? {
    // Only the platform WebView and the smtt SDK WebView are handled; any other inner view gives
    // null.
    return when (val innerView = getWebView()) {
        is android.webkit.WebView -> {
            // Canvas mode captures the full page height, contentHeight times scale, not just the
            // visible part. For example, contentHeight 1500 at scale 2.0 gives a bitmap 3000
            // pixels tall. RGB_565 uses 2 bytes per pixel and has no alpha.
            if (drawToCanvas) {
                // 构造 Bitmap，设置宽高
                val bitmap =
                        Bitmap.createBitmap(innerView.measuredWidth,
                            (innerView.contentHeight * innerView.scale).toInt(), Bitmap.Config.RGB_565)
                // 用 bitmap 为参数创建 Canvas，这样就可以把 WebView 画到 Canvas 上面
                val c = Canvas(bitmap)
                // 把控件 WebView 画到 c 上面
                (innerView as android.view.View).draw(c)
                bitmap
            } else {
                // The drawing cache holds only what the view itself draws, so this mode captures
                // the view-sized area.
                innerView.isDrawingCacheEnabled = true
                // createBitmap copies the cache before it is disabled, so the returned bitmap
                // stays valid after the cache is released.
                val captureBitmap = Bitmap.createBitmap(innerView.drawingCache)
                captureBitmap.also { innerView.isDrawingCacheEnabled = false }
            }

        }

        is com.tencent.smtt.sdk.WebView -> {
            // Uses the same full-height sizing as the platform case, but the content comes from
            // capturePicture, which records the whole page rather than drawing the view.
            if (drawToCanvas) {
                // 构造 Bitmap，设置宽高
                val bitmap =
                    Bitmap.createBitmap(innerView.measuredWidth,
                        (innerView.contentHeight * innerView.scale).toInt(), Bitmap.Config.RGB_565)
                // 用 bitmap 为参数创建 Canvas，这样就可以把 WebView 画到 Canvas 上面
                val c = Canvas(bitmap)
                // 把控件 WebView 画到 c 上面
                innerView.capturePicture().draw(c)
                bitmap
            } else {
                val webViewExtension = innerView.x5WebViewExtension
                // Without the SDK extension object this falls back to copying the drawing cache.
                // With it, snapshotVisible paints only the visible area into a bitmap the size of
                // the view.
                if (webViewExtension == null) {
                    innerView.isDrawingCacheEnabled = true
                    val captureBitmap = Bitmap.createBitmap(innerView.drawingCache)
                    captureBitmap.also { innerView.isDrawingCacheEnabled = false }
                } else {
                    val bitmap = Bitmap.createBitmap(innerView.measuredWidth, innerView.measuredHeight, Bitmap.Config.RGB_565)
                    //若是要截取区域，请使用canvas.clipRect
                    webViewExtension.snapshotVisible(
                        Canvas(bitmap),
                        false,
                        false,
                        false,
                        false
                    )
                    bitmap
                }
            }
        }

        else -> null
    }
}

internal fun decodeFile(file: File?, opts: BitmapFactory.Options?): Bitmap? {
    // Gives null for a null or missing file; BitmapFactory also gives null when the file cannot be
    // decoded.
    return if (file != null && file.exists()) BitmapFactory.decodeFile(file.absolutePath, opts) else null
}

/**
 * targetSize is compared with byteCount, so it is in bytes. A bitmap already within the limit is
 * returned as it is; otherwise new bitmaps are made and the receiver is not modified.
 */
internal fun Bitmap.compressToTargetSize(targetSize: Int): Bitmap {
    val size = byteCount
    if (size <= targetSize) {
        return this
    }

    var bitmap = this
    // Byte count grows with area, so each side is scaled by the square root of the byte ratio,
    // less 0.01 to land just under the limit. Example: 4,000,000 bytes with a target of 1,000,000
    // gives sqrt 0.25 = 0.5, then 0.49, which is about 960,400 bytes.
    val scale = Math.sqrt(targetSize.toDouble() / size)
    val matrix = Matrix()
    matrix.setScale(scale.toFloat() - 0.01f, scale.toFloat() - 0.01f)
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

    // If rounding still leaves the bitmap too large, each pass shrinks both sides by 5%, which
    // cuts the bytes by about 10%.
    while (bitmap.byteCount > targetSize) {
        val m = Matrix()
        m.setScale(0.95f, 0.95f)
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
    }
    return bitmap
}
