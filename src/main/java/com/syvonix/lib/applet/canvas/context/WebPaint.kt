/*
 * Declares the paint-state setters a canvas context needs, named after the HTML canvas 2D
 * attributes, together with two value types, Font and LineDash, that pass through them. Styles are
 * PaintStyle objects, colours are plain ints, and cap, join, align, baseline and composite values
 * are the canvas keyword strings that CanvasPaint maps onto an Android Paint. getFont is the only
 * getter, so callers can derive a resized font from the current one with withTextSize.
 */
package com.syvonix.lib.applet.canvas.context

import android.graphics.Typeface

interface WebPaint {

    fun setStrokeStyle(style: PaintStyle)

    fun setFillStyle(style: PaintStyle)

    fun setLineWidth(width: Float)

    fun setLineCap(cap: String)

    fun setLineDash(dash: LineDash?)

    fun setLineJoin(join: String)

    fun setMiterLimit(limit: Float)

    fun setShadowBlur(blur: Float)

    /**
     * An Android ARGB colour int, which CanvasPaint passes to setShadowLayer.
     */
    fun setShadowColor(color: Int)

    fun setShadowOffsetX(offsetX: Float)

    fun setShadowOffsetY(offsetY: Float)

    fun setFont(font: Font)

    fun getFont(): Font

    fun setTextAlign(align: String)

    fun setTextBaseline(baseline: String)

    fun setGlobalAlpha(alpha: Float)

    fun setGlobalCompositeOperation(operation: String)

    /**
     * Value type: equal when typeface and text size match; sizes are compared with compareTo, so
     * NaN equals NaN and 0.0 differs from -0.0, keeping equals consistent with hashCode.
     */
    class Font(
        val typeface: Typeface,
        val textSize: Float
    ) {

        // Returns a new Font; this instance is never changed.
        fun withTextSize(textSize: Float): Font {
            return Font(typeface, textSize)
        }


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Font) return false

            if (typeface != other.typeface) return false
            if (textSize.compareTo(other.textSize) != 0) return false

            return true
        }

        override fun hashCode(): Int {
            var result = typeface.hashCode()
            // Multiplying by 31 before adding the size hash mixes the two fields. Equal fonts
            // always give equal hashes, because both parts come from the same values that equals
            // compares.
            result = 31 * result + textSize.hashCode()
            return result
        }

        override fun toString(): String {
            return "Font(typeface=$typeface, textSize=$textSize)"
        }


    }

    /**
     * Equality and hash use the interval contents, not the array reference, so two dashes with the
     * same numbers are equal.
     */
    class LineDash(
        val intervals: FloatArray,
        val phase: Float
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LineDash) return false

            // Compares element by element: [5, 3] equals another [5, 3] array, but not [5, 3, 5]
            // or [3, 5].
            if (!intervals.contentEquals(other.intervals)) return false
            // Uses primitive !=, so a NaN phase never equals itself here.
            if (phase != other.phase) return false

            return true
        }

        override fun hashCode(): Int {
            var result = intervals.contentHashCode()
            result = 31 * result + phase.hashCode()
            return result
        }

        override fun toString(): String {
            return "LineDash(intervals=${intervals.contentToString()}, phase=$phase)"
        }

    }

}
