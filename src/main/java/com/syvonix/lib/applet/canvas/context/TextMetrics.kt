/*
 * Holds the result of measuring text in the shape of the web canvas TextMetrics object. The
 * secondary constructor fills it from a Paint's FontMetrics: top and bottom serve as the font
 * bounding box, and ascent and descent as the actual bounding box. All four are made positive with
 * abs, because Android reports distances above the baseline as negative. Equality, hashing and
 * toString cover all five fields, as a data class would.
 */
package com.syvonix.lib.applet.canvas.context

import android.graphics.Paint
import kotlin.math.abs

class TextMetrics(
    /**
     * 文本宽度，float
     */
    val width: Float,
    /**
     * 浏览器当前字体渲染时边框包围盒高度最大值与基线到图像底部的最大距离之间的高度。
     */
    val fontBoundingBoxAscent: Float,
    /**
     * 浏览器当前字体渲染时边框包围盒高度最大值与基线到区域底部的最大距离之间的高度
     */
    val fontBoundingBoxDescent: Float,
    /**
     * 指定字符串中所有字符的实际边框包围盒高度的最大值与基线到图像顶部的最大距离之间的高度。
     */
    val actualBoundingBoxAscent: Float,
    /**
     * 指定字符串中所有字符的实际边框包围盒高度的最大值与基线到区域底部的最大距离之间的高度。
     */
    val actualBoundingBoxDescent: Float
) {
    /**
     * The vertical values come from the paint's current typeface and text size, so those must be
     * set before this call; width is taken as given.
     */
    constructor(width: Float, paint: Paint) : this(
        width,
        abs(paint.fontMetrics.top),
        abs(paint.fontMetrics.bottom),
        abs(paint.fontMetrics.ascent),
        abs(paint.fontMetrics.descent)
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMetrics) return false

        if (width.compareTo(other.width) != 0) return false
        if (fontBoundingBoxAscent.compareTo(other.fontBoundingBoxAscent) != 0) return false
        if (fontBoundingBoxDescent.compareTo(other.fontBoundingBoxDescent) != 0) return false
        if (actualBoundingBoxAscent.compareTo(other.actualBoundingBoxAscent) != 0) return false
        if (actualBoundingBoxDescent.compareTo(other.actualBoundingBoxDescent) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + fontBoundingBoxAscent.hashCode()
        result = 31 * result + fontBoundingBoxDescent.hashCode()
        result = 31 * result + actualBoundingBoxAscent.hashCode()
        result = 31 * result + actualBoundingBoxDescent.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextMetrics(width=$width, fontBoundingBoxAscent=$fontBoundingBoxAscent, fontBoundingBoxDescent=$fontBoundingBoxDescent, actualBoundingBoxAscent=$actualBoundingBoxAscent, actualBoundingBoxDescent=$actualBoundingBoxDescent)"
    }


}
