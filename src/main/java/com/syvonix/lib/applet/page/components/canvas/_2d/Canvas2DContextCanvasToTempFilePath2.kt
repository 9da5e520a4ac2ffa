/*
 * Crops a region of the canvas bitmap, scales it to the destination size, and writes it to a new
 * timestamped file in tempDir, which it returns. The format is PNG when isPng says so and JPEG
 * otherwise. All three bitmaps, including the caller's canvasBmp, are recycled afterwards.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Bitmap
import com.syvonix.lib.applet.modules.ext.ensureDirectory
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min

internal class Canvas2DContextCanvasToTempFilePath2(private val canvasBmp: Bitmap, private val xInPx: Int, private val yInPx: Int, private val widthInPx: Int, private val heightInPx: Int, private val destWidthInPx: Int, private val destHeightInPx: Int, private val tempDir: File, private val fileType: String, private val isPng: Canvas2DContextCanvasToTempFilePath1, private val qualityInt: Int) : () -> File {

    override fun invoke(): File {
        val cropBmp = Bitmap.createBitmap(
            canvasBmp, xInPx, yInPx,
            min(widthInPx, canvasBmp.width - xInPx),
            min(heightInPx, canvasBmp.height - yInPx),
            null,
            true
        )
        val scaleBmp = Bitmap.createScaledBitmap(cropBmp, destWidthInPx, destHeightInPx, true)
        tempDir.ensureDirectory()
        val file = File(tempDir, "tmp_${System.currentTimeMillis()}.$fileType")
        val format =
            if (isPng()) {
                Bitmap.CompressFormat.PNG
            } else {
                Bitmap.CompressFormat.JPEG
            }
        FileOutputStream(file).apply {
            // Android's Bitmap.compress ignores the quality value for lossless PNG.
            scaleBmp.compress(format, qualityInt, this)
            flush()
            close()
        }
        // canvasBmp is recycled here too, so the caller must not use it after this call.
        canvasBmp.recycle()
        cropBmp.recycle()
        scaleBmp.recycle()
        return file
    }
}
