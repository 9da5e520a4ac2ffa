/*
 * Converts dp to pixels; adding 0.5 before truncation rounds positive values, so 10dp at density
 * 2.75 gives 27.5 plus 0.5, hence 28 px.
 */
package com.zenbefen.android.lib_hogeview.util

import android.content.Context

/**
 * dp to px by the context's display density, rounded to the nearest pixel.
 */
object DensityUtils {
    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
