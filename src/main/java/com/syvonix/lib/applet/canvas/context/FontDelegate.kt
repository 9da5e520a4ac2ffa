/*
 * Parses a CSS-style font shorthand into its parts and turns them into an Android Typeface and a
 * pixel text size. parse files each space-separated token under the first pattern it fully
 * matches, and falls back to the shared default when no size or family is found. toFont combines
 * createTypeface and getTextSize, which each read the stored strings on their own. A family ending
 * in .ttf or .otf is loaded from the app assets rather than by system name.
 */
package com.syvonix.lib.applet.canvas.context

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import com.syvonix.lib.applet.modules.ext.isAllDigits
import com.syvonix.lib.applet.modules.log.FLog

data class FontDelegate(
    val style: String?,
    val variant: String?,
    val weight: String?,
    val stretch: String?,
    val size: String,
    val lineHeight: String?,
    val family: String
) {

    fun getTextSize(context: Context): Float {
        return try {
            val sizeRegex = "\\d+(\\.\\d+)?".toRegex()
            // Takes the first number in size, so "12.5px" gives "12.5"; a size with no digits
            // falls back to "10".
            val sizeStr = sizeRegex.find(size)?.value ?: "10"
            val textSize = sizeStr.toFloat().toFloat()
            // The unit is what remains once that number is removed, e.g. "px" from "12.5px"; with
            // the "10" fallback the whole string remains, so "large" becomes 10 scaled like sp.
            val unit = size.replace(sizeStr, "")
            // Only "px" is taken as raw pixels; every other unit is scaled like sp
            val unitType = when (unit) {
                "px" -> TypedValue.COMPLEX_UNIT_PX
                else -> TypedValue.COMPLEX_UNIT_SP
            }

            // For sp the number is multiplied by the display's font scale factor, so "12em" at a
            // factor of 2 gives 24, while "12px" stays 12.
            return TypedValue.applyDimension(unitType, textSize, context.resources.displayMetrics)
        } catch (e: NumberFormatException) {
            FLog.d("FontDelegate", "getTextSize(0) size=$size")
            0F
        }
    }

    fun toFont(context: Context): WebPaint.Font {
        return WebPaint.Font(createTypeface(context), getTextSize(context))
    }

    fun createTypeface(context: Context): Typeface {
        // Style picks the branch; "oblique" or any other style yields Typeface.DEFAULT and drops
        // the family, as does a weight that is not bold, normal, null or all digits.
        return if (!family.endsWith(".ttf") && !family.endsWith(".otf")) {
            when (style) {
                "italic" -> when (weight) {
                    "bold" -> Typeface.create(family, Typeface.BOLD_ITALIC)
                    "normal" -> Typeface.create(family, Typeface.ITALIC)
                    null -> Typeface.create(family, Typeface.ITALIC)
                    else -> if (weight != null && weight.isAllDigits()) {
                        // The weight-taking create overload needs API 28; weight "300" asks for
                        // weight 300 with italic set, while older versions use plain italic and
                        // ignore the number.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            Typeface.create(Typeface.create(family, Typeface.NORMAL), weight.toInt(), true)
                        } else {
                            Typeface.create(family, Typeface.ITALIC)
                        }
                    } else {
                        Typeface.DEFAULT
                    }
                }
                "normal" -> when (weight) {
                    "bold" -> Typeface.create(family, Typeface.BOLD)
                    "normal" -> Typeface.create(family, Typeface.NORMAL)
                    null -> Typeface.create(family, Typeface.NORMAL)
                    else -> if (weight != null && weight.isAllDigits()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            Typeface.create(Typeface.create(family, Typeface.NORMAL), weight.toInt(), false)
                        } else {
                            Typeface.create(family, Typeface.NORMAL)
                        }
                    } else {
                        Typeface.DEFAULT
                    }
                }
                null -> when (weight) {
                    "bold" -> Typeface.create(family, Typeface.BOLD)
                    "normal" -> Typeface.create(family, Typeface.NORMAL)
                    null -> Typeface.create(family, Typeface.NORMAL)
                    else -> if (weight != null && weight.isAllDigits()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            Typeface.create(Typeface.create(family, Typeface.NORMAL), weight.toInt(), false)
                        } else {
                            Typeface.create(family, Typeface.NORMAL)
                        }
                    } else {
                        Typeface.DEFAULT
                    }
                }
                else -> Typeface.DEFAULT
            }
        } else {
            // Family "title.ttf" reads fonts/title.ttf from the app assets.
            Typeface.createFromAsset(context.assets, "fonts/${family}")
        }
    }

    companion object {

        /**
         * Patterns are applied with matches, so each must cover the whole token; "bolder" fails
         * here and ends up as the family.
         */
        private val styleRegex = "normal|italic|oblique".toRegex()

        private val variantRegex = "normal|small-caps".toRegex()

        private val weightRegex = "normal|bold|100|200|300|400|500|600|700|800|900".toRegex()

        private val stretchRegex = "normal|ultra-condensed|extra-condensed|condensed|semi-condensed|semi-expanded|expanded|extra-expanded|ultra-expanded".toRegex()

        private val sizeRegex = "\\d+(\\.\\d+)?(px|em|rem|%)".toRegex()

        private val sizeOrNormalRegex = "\\d+(\\.\\d+)?(px|em|rem|%)|normal".toRegex()

        private val anyRegex = ".+".toRegex()

        private val DEFAULT: FontDelegate =
            FontDelegate("normal", "normal", "normal", null, "10px", null, "sans-serif")

        fun getDefault(): FontDelegate {
            return DEFAULT
        }

        fun parse(font: String): FontDelegate {
            var style: String? = null
            var variant: String? = null
            var weight: String? = null
            var stretch: String? = null
            var size: String? = null
            var lineHeight: String? = null
            var family: String? = null
            // Splitting on single spaces means a family such as "Times New Roman" keeps only
            // "Roman", since a later token of the same kind overwrites an earlier one. Empty
            // tokens from double spaces match no pattern.
            for (item in font.split(" ")) {
                // The first matching branch wins, so "normal" always lands in style and never
                // reaches variant or weight. For example, "italic bold 12px serif" gives style
                // italic, weight bold, size 12px and family serif.
                when {
                    item.matches(styleRegex) -> style = item
                    item.matches(variantRegex) -> variant = item
                    item.matches(weightRegex) -> weight = item
                    item.matches(stretchRegex) -> stretch = item
                    item.matches(sizeRegex) -> size = item
                    item.matches(sizeOrNormalRegex) -> lineHeight = item
                    item.matches(anyRegex) -> family = item
                }
            }
            // A size needs a unit, so "bold 12/14px serif" has no size: both "12/14px" and "serif"
            // fall to family. In that case the default 10px sans-serif font is returned.
            if (size == null || family == null) {
                return getDefault()
            }
            return FontDelegate(style, variant, weight, stretch, size, lineHeight, family)
        }
    }

}
