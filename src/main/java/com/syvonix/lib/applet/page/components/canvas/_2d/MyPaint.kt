/*
 * Paint subclass that keeps canvas-2D drawing state apart from the Paint fields: fill and stroke
 * colour or shader, global alpha, font style, weight and family, and text baseline. Before
 * drawing, toFillPaint, toStrokePaint or toImagePaint writes one of these sets into the Paint
 * fields, changing and returning this same object. The font setters rebuild the cached Typeface at
 * once. The copy constructor, set and reset keep the extra fields in step with the base Paint.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface

import com.syvonix.lib.applet.modules.log.FLog

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class MyPaint : Paint {

    /**
     * These defaults (black colours, full alpha) match those restored by reset.
     */
    private var fillColor: Int = Color.BLACK
    private var strokeColor: Int = Color.BLACK
    private var globalAlpha: Int = 255

    private var fillShader: Shader? = null
    private var strokeShader: Shader? = null

    private var fontStyle = "normal"
    private var fontWeight = "normal"
    private var fontFamily = "sans-serif"
    private var currentFont = Typeface.DEFAULT

    private var baseline = "normal"

    constructor() {
        isAntiAlias = true
        strokeWidth = DEFAULT_STROKE_WIDTH
    }

    /**
     * Copies the base paint and the fill, stroke, globalAlpha, font and baseline fields, including
     * currentFont.
     */
    constructor(myPaint: MyPaint) : super(myPaint) {
        // After the base paint is copied, antialiasing and the default stroke width are set again,
        // so the source's own stroke width is not carried over.
        isAntiAlias = true
        strokeWidth = DEFAULT_STROKE_WIDTH
        this.fillShader = myPaint.fillShader
        this.fillColor = myPaint.fillColor
        this.strokeShader = myPaint.strokeShader
        this.strokeColor = myPaint.strokeColor
        this.fontStyle = myPaint.fontStyle
        this.fontWeight = myPaint.fontWeight
        this.fontFamily = myPaint.fontFamily
        this.baseline = myPaint.baseline
        this.globalAlpha = myPaint.globalAlpha
        this.currentFont = myPaint.currentFont
    }

    /**
     * Scales the colour's own alpha by globalAlpha, then rounds and clamps the result to 0..255.
     * With globalAlpha 128, a colour alpha of 255 gives 128 and a colour alpha of 128 gives 64.25,
     * rounded to 64.
     */
    private fun alphaOf(color: Int): Int {
        return min(
            255, max(
                0,
                (globalAlpha / 255f * Color.alpha(
                    color
                )).roundToInt()
            )
        )
    }

    /**
     * Only "bold" and "italic" are recognised, so any other weight or style falls back to normal.
     * Families other than "serif" and "monospace" map to sans-serif.
     */
    private fun makeFont(): Typeface {
        val isBold = fontWeight == "bold"
        return when (fontStyle) {
            "italic" -> {
                Typeface.create(
                    when (fontFamily) {
                        "serif" -> Typeface.SERIF
                        "monospace" -> Typeface.MONOSPACE
                        else -> Typeface.SANS_SERIF
                    }, if (isBold) Typeface.BOLD_ITALIC else Typeface.ITALIC
                )
            }
            else -> {
                Typeface.create(
                    when (fontFamily) {
                        "serif" -> Typeface.SERIF
                        "monospace" -> Typeface.MONOSPACE
                        else -> Typeface.SANS_SERIF
                    }, if (isBold) Typeface.BOLD else Typeface.NORMAL
                )
            }
        }
    }

    /**
     * setTextBaseline 取值所对应 drawText 的 y 坐标：
     *
     * top 顶部就是 ascent。
     * hanging 顶部就是 ascent。
     * middle (ascent + descent) / 2。
     * alphabetic 基线就是 y 自身。
     * ideographic descent。
     */
    fun getTextBaselineYOf(y: Float): Float {
        FLog.d(TAG, "getTextBaselineYOf(leading=${fontMetrics.leading}, top=${fontMetrics.top}, ascent=${fontMetrics.ascent}, descent=${fontMetrics.descent}, bottom=${fontMetrics.bottom}) ")
        // Android ascent is negative, so y - ascent moves the drawing baseline down. With y 100,
        // ascent -30 and descent 8, "top" gives 130, "middle" gives 111, "bottom" gives 92, and
        // unknown values leave y at 100.
        val baselineY = when (baseline) {
            "top" -> fontMetrics.ascent
            "hanging" -> fontMetrics.ascent
            "middle" -> (fontMetrics.ascent + fontMetrics.descent) / 2
            "ideographic" -> fontMetrics.descent
            "alphabetic" -> 0f
            "normal" -> 0f
            "bottom" -> fontMetrics.descent
            else -> 0f
        }
        return y - baselineY
    }

    /**
     * Restores the same defaults that the no-argument constructor sets, for both the base Paint
     * and the extra fields.
     */
    override fun reset() {
        super.reset()
        isAntiAlias = true
        strokeWidth = DEFAULT_STROKE_WIDTH
        this.fillShader = null
        this.fillColor = Color.BLACK
        this.globalAlpha = 255
        this.strokeShader = null
        this.strokeColor = Color.BLACK
        this.fontStyle = "normal"
        this.fontWeight = "normal"
        this.fontFamily = "sans-serif"
        this.currentFont = Typeface.DEFAULT
        this.baseline = "normal"
    }

    override fun set(src: Paint?) {
        // Only a MyPaint source copies the extra fields, currentFont included.
        super.set(src)
        if (src is MyPaint) {
            this.fillShader = src.fillShader
            this.fillColor = src.fillColor
            this.strokeShader = src.strokeShader
            this.strokeColor = src.strokeColor
            this.globalAlpha = src.globalAlpha
            this.fontStyle = src.fontStyle
            this.fontWeight = src.fontWeight
            this.fontFamily = src.fontFamily
            this.baseline = src.baseline
            this.currentFont = src.currentFont
        }
    }

    /**
     * Setting a colour clears any fill shader, so the colour takes effect. Setting a shader keeps
     * fillColor, ready for a later colour call.
     */
    fun setFillStyle(fillColor: Int) {
        this.fillShader = null
        this.fillColor = fillColor
    }

    fun setFillStyle(fillShader: Shader) {
        this.fillShader = fillShader
    }

    /**
     * Not clamped here; alphaOf clamps the scaled result, but the shader branches of toFillPaint
     * and toStrokePaint use the value as given.
     */
    fun setGlobalAlpha(alpha: Int) {
        this.globalAlpha = alpha
    }

    fun setStrokeStyle(strokeColor: Int) {
        this.strokeShader = null
        this.strokeColor = strokeColor
    }

    fun setStrokeStyle(strokeShader: Shader) {
        this.strokeShader = strokeShader
    }

    /**
     * Each font setter rebuilds currentFont at once, but the typeface reaches the paint only
     * through toFillPaint or toStrokePaint.
     */
    fun setFontStyle(fontStyle: String) {
        this.fontStyle = fontStyle
        this.currentFont = makeFont()
    }

    fun setFontWeight(fontWeight: String) {
        this.fontWeight = fontWeight
        this.currentFont = makeFont()
    }

    fun setFontFamily(fontFamily: String) {
        this.fontFamily = fontFamily
        this.currentFont = makeFont()
    }

    /**
     * Stored only for getTextBaselineYOf, which reads it when positioning text.
     */
    fun setTextBaseline(baseline: String) {
        this.baseline = baseline
    }

    /**
     * Alpha is assigned after color because setting color also sets the paint's alpha from that
     * colour. A shader gets plain globalAlpha, and a colour gets the scaled alphaOf value.
     */
    fun toFillPaint() = apply {
        style = Paint.Style.FILL
        color = fillColor
        shader = fillShader
        typeface = currentFont
        alpha = if (fillShader != null) globalAlpha else alphaOf(
            fillColor
        )
    }

    /**
     * Leaves the colour and typeface unchanged, drops any shader and applies globalAlpha directly,
     * for drawing bitmaps.
     */
    fun toImagePaint() = apply {
        style = Paint.Style.FILL_AND_STROKE
        shader = null
        alpha = globalAlpha
    }

    fun toStrokePaint() = apply {
        style = Paint.Style.STROKE
        color = strokeColor
        shader = strokeShader
        typeface = currentFont
        alpha = if (strokeShader != null) globalAlpha else alphaOf(
            strokeColor
        )
    }

    companion object {
        private const val TAG = "MyPaint"
        /**
         * Stroke width applied by both constructors and by reset.
         */
        private const val DEFAULT_STROKE_WIDTH = 1.4f
    }
}
