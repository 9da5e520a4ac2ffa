/*
 * Reads a Matrix's nine values and rescales an image file into a compressed copy.
 */
package com.syvonix.lib.applet.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.FileOutputStream

/**
 * Image helpers of the image screens.
 */
object ImageCompressor {

    /** The nine values of [matrix] (scale x is [Matrix.MSCALE_X]). */
    @JvmStatic
    fun getMatrixValues(matrix: Matrix): FloatArray {
        // A new array each call, filled row by row, so callers may keep it.
        val values = FloatArray(9)
        matrix.getValues(values)
        return values
    }

    /** Writes the picture at [src] scaled to [width] x [height] to [dest]; false when it cannot be decoded or written. */
    @JvmStatic
    fun compress(src: String, dest: String, width: Int, height: Int, format: Bitmap.CompressFormat, quality: Int): Boolean {
        val bitmap = BitmapFactory.decodeFile(src) ?: return false
        // The size is used as given, so 400x300 into 100x100 stretches rather than crops.
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        return try {
            FileOutputStream(dest).use { scaled.compress(format, quality, it) }
        } catch (e: Exception) {
            // Any failure opening or writing dest ends here as false.
            false
        }
    }
}
