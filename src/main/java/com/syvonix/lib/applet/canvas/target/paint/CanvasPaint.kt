/*
 * Keeps the HTML-canvas-style drawing state for one context and turns it into settings on a single
 * Android Paint. Setters store each value in the live ContextState, and most push it to the paint
 * at once. createFillPaint and createStrokePaint set the paint style, apply the fill or stroke
 * PaintStyle, reapply attributes that may have been lost, and return the same Paint each time.
 * save pushes a copy of the state onto a stack; restore pops it back into the live state and
 * reapplies it; reset empties the stack and loads the defaults. Each restore must follow a
 * matching save.
 */
package com.syvonix.lib.applet.canvas.target.paint

import com.syvonix.lib.applet.canvas.context.PaintStyle
import com.syvonix.lib.applet.canvas.context.TextMetrics
import com.syvonix.lib.applet.canvas.context.WebPaint

import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.DashPathEffect
import android.graphics.MaskFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.graphics.Xfermode
import java.util.Stack

/**
 * Wraps one shared Paint and a mutable state. The setters write the state and apply the matching
 * attributes to the paint right away. Fill and stroke styles are applied only when a fill or
 * stroke paint is built.
 */
class CanvasPaint : WebPaint {
    /**
     * Never reassigned. save pushes copies of it, while restore and reset copy values back into
     * it.
     */
    private val state = ContextState()
    /**
     * Public, so callers can change it directly. Any change made that way is overwritten the next
     * time a setter, create call or restore applies the matching attribute.
     */
    val paint = Paint().apply {
        isAntiAlias = true
    }
    /**
     * Holds one entry for each save not yet restored; reset empties it.
     */
    private val stateStack: Stack<ContextState> = Stack()

    /**
     * Read-only views of the live state, used by the apply helpers so that they always see the
     * latest values.
     */
    val fillStyle: PaintStyle
        get() = state.fillStyle
    val strokeStyle: PaintStyle
        get() = state.strokeStyle
    val globalAlpha: Float
        get() = state.globalAlpha
    val globalCompositeOperation: String
        get() = state.globalCompositeOperation
    val lineCap: String
        get() = state.lineCap
    val lineJoin: String
        get() = state.lineJoin
    val shadowBlur: Float
        get() = state.shadowBlur
    val shadowColor: Int
        get() = state.shadowColor
    val shadowOffsetX: Float
        get() = state.shadowOffsetX
    val shadowOffsetY: Float
        get() = state.shadowOffsetY
    val textAlign: String
        get() = state.textAlign
    val textBaseline: String
        get() = state.textBaseline

    // Identity colour matrix; index 18 holds the alpha scale
    private val colorMatrix = floatArrayOf(
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    )

    /**
     * Maps the canvas composite-operation names to Porter-Duff modes; for example, "lighter"
     * becomes ADD. Keys match exactly, so "Source-Over" is not found.
     */
    private val compositeOperations: Map<String, Xfermode> = mapOf(
            "source-over" to PorterDuffXfermode(PorterDuff.Mode.SRC_OVER),
            "source-in" to PorterDuffXfermode(PorterDuff.Mode.SRC_IN),
            "source-out" to PorterDuffXfermode(PorterDuff.Mode.SRC_OUT),
            "source-atop" to PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP),
            "destination-over" to PorterDuffXfermode(PorterDuff.Mode.DST_OVER),
            "destination-in" to PorterDuffXfermode(PorterDuff.Mode.DST_IN),
            "destination-out" to PorterDuffXfermode(PorterDuff.Mode.DST_OUT),
            "destination-atop" to PorterDuffXfermode(PorterDuff.Mode.DST_ATOP),
            "lighter" to PorterDuffXfermode(PorterDuff.Mode.ADD),
            "xor" to PorterDuffXfermode(PorterDuff.Mode.XOR),
            "multiply" to PorterDuffXfermode(PorterDuff.Mode.MULTIPLY),
            "screen" to PorterDuffXfermode(PorterDuff.Mode.SCREEN),
            "overlay" to PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
            "darken" to PorterDuffXfermode(PorterDuff.Mode.DARKEN),
            "lighten" to PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)
    )

    private fun applyLineCap() {
        // An unsupported value throws, but only after it has already been stored in the state.
        // Later stroke paints then throw again until the value is replaced.
        when (lineCap) {
            "square" -> {
                paint.strokeCap = Paint.Cap.SQUARE
            }
            "butt" -> {
                paint.strokeCap = Paint.Cap.BUTT
            }
            "round" -> {
                paint.strokeCap = Paint.Cap.ROUND
            }
            else -> throw IllegalArgumentException("Unknown lineCap $lineCap")
        }
    }

    /**
     * A null dash clears the path effect, which gives solid lines.
     */
    private fun applyLineDash() {
        state.lineDash?.let {
            // The intervals alternate on and off lengths, starting with on, and phase shifts the
            // start into the pattern. For example, [5, 3] draws 5 units, skips 3, and repeats.
            paint.pathEffect = DashPathEffect(it.intervals, it.phase)
        } ?: run {
            paint.pathEffect = null
        }
    }

    /**
     * As with line caps, an unknown join value has already been stored in the state when this
     * throws.
     */
    private fun applyLineJoin() {
        when (lineJoin) {
            "bevel" -> {
                paint.strokeJoin = Paint.Join.BEVEL
            }
            "miter" -> {
                paint.strokeJoin = Paint.Join.MITER
            }
            "round" -> {
                paint.strokeJoin = Paint.Join.ROUND
            }
            else -> throw IllegalArgumentException("Unknown lineJoin $lineJoin")
        }
    }

    private fun applyLineWidth() {
        paint.strokeWidth = state.lineWidth
    }

    /**
     * A null filter string, which is the default, yields null here and removes any mask filter
     * from the paint.
     */
    private fun applyMaskFilter() {
        paint.maskFilter = state.getMaskFilter()
    }

    private fun applyMiterLimit() {
        paint.strokeMiter = state.miterLimit
    }

    /**
     * These run on every create call because reset() and the style's applyTo may alter these paint
     * attributes.
     */
    private fun applyPaintDefaults() {
        paint.isAntiAlias = true
        applyMaskFilter()
        applyFont()
    }

    private fun applyShadow() {
        // All four shadow setters reapply the whole layer, so the order in which they are set does
        // not matter.
        paint.setShadowLayer(shadowBlur, shadowOffsetX, shadowOffsetY, shadowColor)
    }

    /**
     * Any other string, including a different letter case such as "Center", throws after it has
     * been stored.
     */
    private fun applyTextAlign() {
        // "start" and "end" are treated as left-to-right: start maps to LEFT and end to RIGHT.
        when (textAlign) {
            "center" -> {
                paint.textAlign = Paint.Align.CENTER
            }
            "end" -> {
                paint.textAlign = Paint.Align.RIGHT
            }
            "left" -> {
                paint.textAlign = Paint.Align.LEFT
            }
            "right" -> {
                paint.textAlign = Paint.Align.RIGHT
            }
            "start" -> {
                paint.textAlign = Paint.Align.LEFT
            }
            else -> throw IllegalArgumentException("Unknown textAlign $textAlign")
        }
    }

    private fun applyFont() {
        val font = state.font
        paint.textSize = font.textSize
        paint.typeface = font.typeface
    }

    private fun applyColorMatrix() {
        // Index 18 is the alpha row's alpha coefficient, so a globalAlpha of 0.5 halves every
        // pixel's alpha and leaves the colour channels alone. The matrix array is reused and a new
        // filter is built on each call.
        colorMatrix[18] = globalAlpha
        // The matrix is four rows of five values: the R, G, B and A coefficients, then an offset,
        // one row per output channel. The alpha row's alpha coefficient is therefore at 3*5+3 =
        // 18. With globalAlpha 1 the matrix is the identity, and pixels pass through unchanged.
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
    }

    private fun applyCompositeOperation() {
        // Names missing from the map give null, which clears the xfermode and falls back to the
        // paint's default blending.
        val compositeOperation = compositeOperations[globalCompositeOperation]

        paint.xfermode = compositeOperation
    }

    /**
     * Reads the paint's current font metrics, so the font must already be applied, which setFont
     * does at once. For example, with ascent -8, descent 2, top -9, bottom 3 and startY 100:
     * bottom gives 98, top gives 107, hanging gives 106, ideographic gives 97, and middle gives
     * 100 - ((-8 + 2) / 2 + 1) = 102.
     */
    fun alignBaseline(startY: Float): Float {
        // The result is subtracted from startY. Android font metrics have ascent and top negative
        // and descent and bottom positive, so "bottom" lifts the text by the descent and "top"
        // pushes it down. Unknown baselines act like "alphabetic".
        return startY - when (textBaseline) {
            "alphabetic" -> 0.0f
            "bottom" -> paint.fontMetrics.let { it.descent }
            "middle" -> paint.fontMetrics.let { (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2f + paint.fontMetrics.descent / 2f }
            "top" -> paint.fontMetrics.let { it.top + it.descent }
            "ideographic" -> paint.fontMetrics.let { it.bottom }
            "hanging" -> paint.fontMetrics.let { it.ascent + it.descent }
            else -> 0.0f
        }
    }

    /**
     * Returns the one shared paint, not a copy. A later create call changes the paint that earlier
     * callers hold.
     */
    fun createFillPaint(): Paint {
        // The order is the paint style, then the fill style's own settings, then the defaults, so
        // anti-aliasing, mask filter and font always come from this object's state.
        paint.style = Paint.Style.FILL
        fillStyle.applyTo(paint)
        applyPaintDefaults()
        return paint
    }

    /**
     * Rebuilds the paint from scratch and loads the defaults into the existing state object, so
     * any outside reference to that object stays valid.
     */
    fun reset() {
        stateStack.clear()
        // Paint.reset also clears anti-aliasing, which applyPaintDefaults sets again.
        paint.reset()
        state.copyFrom(ContextState())
        // Only anti-aliasing, mask filter and font are reapplied here. The colour filter,
        // xfermode, shadow, miter limit and text align stay as Paint.reset left them until their
        // setters or a restore run.
        applyPaintDefaults()
    }

    /**
     * The stroke attributes are applied after applyPaintDefaults, so the state's stroke values win
     * over anything the style's applyTo set.
     */
    fun createStrokePaint(): Paint {
        paint.style = Paint.Style.STROKE
        strokeStyle.applyTo(paint)
        applyPaintDefaults()
        // Cap, dash, join and width are set again on every stroke paint, because reset clears them
        // on the shared paint and nothing else reapplies them.
        applyLineCap()
        applyLineDash()
        applyLineJoin()
        applyLineWidth()
        return paint
    }

    fun measureText(text: String): TextMetrics {
        // Measures with the paint's current font and size, which setFont keeps up to date.
        return TextMetrics(paint.measureText(text), paint)
    }

    fun restore() {
        // The stack must not be empty: each restore needs an earlier save, since Stack.pop throws
        // EmptyStackException. The state fields are copied back and the paint attributes that the
        // setters apply are applied again from the restored state.
        val state = stateStack.pop()
        this.state.copyFrom(state)
        // Cap, join, width, dash and mask filter are not applied here; the next create call picks
        // them up from the restored state.
        applyColorMatrix()
        applyCompositeOperation()
        applyFont()
        applyMiterLimit()
        applyShadow()
        applyTextAlign()
    }

    fun save() {
        // Pushes a shallow copy. Style, font and dash objects are shared, so changing one of them
        // in place would also change the saved entry.
        stateStack.push(state.copy())
    }

    override fun getFont(): WebPaint.Font {
        return state.font
    }

    /**
     * Only stored; the paint sees it at the next createFillPaint.
     */
    override fun setFillStyle(value: PaintStyle) {
        state.fillStyle = value
    }

    override fun setFont(value: WebPaint.Font) {
        state.font = value
        applyFont()
    }

    /**
     * The value is not clamped here; it goes straight into the colour matrix.
     */
    override fun setGlobalAlpha(value: Float) {
        state.globalAlpha = value
        applyColorMatrix()
    }

    override fun setGlobalCompositeOperation(value: String) {
        state.globalCompositeOperation = value
        applyCompositeOperation()
    }

    override fun setLineCap(value: String) {
        state.lineCap = value
        applyLineCap()
    }

    override fun setLineDash(value: WebPaint.LineDash?) {
        state.lineDash = value
        applyLineDash()
    }

    override fun setLineJoin(value: String) {
        state.lineJoin = value
        applyLineJoin()
    }

    override fun setLineWidth(value: Float) {
        state.lineWidth = value
        applyLineWidth()
    }

    /**
     * Applied only here and in restore. Stroke paints do not reapply the miter limit, so after a
     * reset the paint keeps Paint's own value until this is called.
     */
    override fun setMiterLimit(value: Float) {
        state.miterLimit = value
        applyMiterLimit()
    }

    override fun setShadowBlur(value: Float) {
        state.shadowBlur = value
        applyShadow()
    }

    override fun setShadowColor(value: Int) {
        state.shadowColor = value
        applyShadow()
    }

    override fun setShadowOffsetX(value: Float) {
        state.shadowOffsetX = value
        applyShadow()
    }

    override fun setShadowOffsetY(value: Float) {
        state.shadowOffsetY = value
        applyShadow()
    }

    override fun setStrokeStyle(value: PaintStyle) {
        // Only stored; the paint sees it at the next createStrokePaint.
        state.strokeStyle = value
    }

    override fun setTextAlign(value: String) {
        state.textAlign = value
        applyTextAlign()
    }

    override fun setTextBaseline(value: String) {
        // Only stored; alignBaseline reads it each time a text position is computed.
        state.textBaseline = value
    }

    /**
     * The defaults follow the HTML canvas initial state: black styles, 10-unit font, butt caps,
     * miter joins and a miter limit of 4.
     */
    class ContextState(
            var fillStyle: PaintStyle = PaintStyle.SolidColorStyle(Color.BLACK),
            var strokeStyle: PaintStyle = PaintStyle.SolidColorStyle(Color.BLACK),
            private var maskFilter: String? = null,
            var font: WebPaint.Font = WebPaint.Font(Typeface.DEFAULT, 10.0f),
            var globalAlpha: Float = 1.0f,
            var globalCompositeOperation: String = "source-over",
            var lineCap: String = "butt",
            var lineDash: WebPaint.LineDash? = null,
            var lineJoin: String = "miter",
            var lineWidth: Float = 1.0f,
            var miterLimit: Float = 4.0f,
            var shadowBlur: Float = 0.0f,
            var shadowColor: Int = Color.BLACK,
            var shadowOffsetX: Float = 0.0f,
            var shadowOffsetY: Float = 0.0f,
            var textAlign: String = "start",
            var textBaseline: String = "alphabetic"
    ) {
        fun getMaskFilter(): MaskFilter? {
            // The filter string is parsed on every call. It needs a '(' after the type name, as in
            // "blur(4)"; without one, indexOf gives -1 and substring throws.
            return maskFilter?.let { value ->
                val type = value.substring(0, value.indexOf('('))
                // Only the text before '(' is compared, so "blur(3)" matches, while " blur(3)" and
                // "Blur(3)" throw.
                when (type) {
                    "blur" -> {
                        // Takes the first unsigned number in the string, such as 4.5 from
                        // "blur(4.5px)". A minus sign is dropped, and with no digits the radius
                        // falls back to 0.
                        val strValue = numberPattern.find(value)?.value
                        val floatValue = strValue?.toFloatOrNull() ?: 0.0f
                        // BlurMaskFilter rejects a radius that is not positive, so a value that
                        // parses to 0 fails at this point.
                        BlurMaskFilter(floatValue, BlurMaskFilter.Blur.SOLID)
                    }
                    else -> throw IllegalArgumentException("Not supported type of mask filter $value")
                }
            }
        }

        /**
         * Copies field by field into this same object so the reference held by CanvasContext never
         * changes.
         */
        fun copyFrom(state: ContextState) {
            this.fillStyle = state.fillStyle
            this.strokeStyle = state.strokeStyle
            this.maskFilter = state.maskFilter
            this.font = state.font
            this.globalAlpha = state.globalAlpha
            this.globalCompositeOperation = state.globalCompositeOperation
            this.lineCap = state.lineCap
            this.lineDash = state.lineDash
            this.lineJoin = state.lineJoin
            this.lineWidth = state.lineWidth
            this.miterLimit = state.miterLimit
            this.shadowBlur = state.shadowBlur
            this.shadowColor = state.shadowColor
            this.shadowOffsetX = state.shadowOffsetX
            this.shadowOffsetY = state.shadowOffsetY
            this.textAlign = state.textAlign
            this.textBaseline = state.textBaseline
        }

        fun copy(): ContextState {
            // The arguments are positional and must follow the constructor's parameter order.
            // Neighbours of the same type, such as lineCap and lineJoin, would swap silently if
            // that order changed, and copyFrom must likewise name every field.
            return ContextState(
                    fillStyle, strokeStyle, maskFilter, font, globalAlpha, globalCompositeOperation,
                    lineCap, lineDash, lineJoin, lineWidth, miterLimit, shadowBlur, shadowColor,
                    shadowOffsetX, shadowOffsetY, textAlign, textBaseline
            )
        }

        companion object {
            /**
             * Matches digits, an optional dot and more digits, so "4.5" and "4." match, while ".5"
             * gives "5".
             */
            private val numberPattern = Regex("\\d+\\.?\\d*")
        }
    }
}
