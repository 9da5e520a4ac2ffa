package com.syvonix.lib.applet.utils

import android.graphics.Matrix

/**
 * Image helpers of the image screens.
 */
object ImageCompressor {

    /** The nine values of [matrix] (scale x is [Matrix.MSCALE_X]). */
    @JvmStatic
    fun getMatrixValues(matrix: Matrix): FloatArray {
        val values = FloatArray(9)
        matrix.getValues(values)
        return values
    }
}
