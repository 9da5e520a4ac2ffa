/*
 * Number helpers that accept null, with fallbacks, plus dp and pixel conversions based on display
 * density.
 */
package com.syvonix.lib.applet.modules.ext

import android.content.Context

//是否为 null 或者 小于数字num
fun Int?.isNullOrLessThan(num: Int): Boolean {
    return this == null || this < num
}

//数字的字符串形式是否包含另一个数字的字符串形式
fun <T : Number> T?.containsNumber(number: T): Boolean {
    // Compares decimal text, so 123.containsNumber(2) is true and a null receiver is read as the
    // text "null".
    return this.toString().contains(number.toString())
}

//获取Long 或者 默认值
fun Long?.orDefault(default: Long = 0L): Long {
    // Values below the default also fall back, so (-3L).orDefault() gives 0.
    return if (this != null && this >= default) {
        this
    } else {
        default
    }
}

fun Number.dp2pixelsF(context: Context): Float {
    return context.dp2pixelsF(this)
}

fun <T : Number> T?.firstNonNull(number: T): T = this ?: number

fun <T : Number> T?.orZero(): T = this.firstNonNull(0 as T)

inline fun Double.orDefault(otherwise: Number) =
    if (isNaN()) otherwise.toDouble() else this

// 转成像素
fun Number.dp2pixels(context: Context): Int {
    return dipToPx(context, this.toFloat())
}

//像素转成 DP
fun Number.pixels2dp(context: Context): Float {
    // Divides by display density, so 300 px at density 2.0 gives 150 dp.
    return this.toFloat() / context.resources.displayMetrics.density
}
