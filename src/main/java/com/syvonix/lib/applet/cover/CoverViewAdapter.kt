/*
 * Renders a cover's label as one TextView that fills the content frame. applyParams copies text,
 * wrapping, ellipsis, size, letter spacing, alignment, colour and weight from the label, then sets
 * line spacing. Line height is capped so that every wrapped line fits inside the position box's
 * height.
 */
package com.syvonix.lib.applet.cover

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.syvonix.lib.applet.modules.ext.dpToPixels
import com.syvonix.lib.applet.modules.ext.getTextLineCount
import com.syvonix.lib.applet.modules.ext.orDefault
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import com.syvonix.lib.applet.utils.ColorUtil

internal class CoverViewAdapter(
    context: Context,
    iCover: ICover<CoverViewAdapter>,
    coverView: FrameLayout
) : CoverBase(context, iCover, coverView) {

    /**
     * Created on first use. The single-line limit set here is replaced by applyParams.
     */
    private val textView: TextView by lazy {
        TextView(context).apply {
            maxLines = 1
        }
    }

    /**
     * Pixel height per line that lets all lines fit the box, or null for no position, an empty
     * box, no lines or a negative result; e.g. 100px high, no padding, 4 lines gives 25.
     */
    private fun computeMaxLineHeight(): Int? {
        val coverParams = cover.coverParams
        val pos = coverParams.position ?: return null
        val width = pos.width.orZero().dpToPixels(context)
        val height = pos.height.orZero().dpToPixels(context)
        if (width < 1 || height < 1) {
            return null
        }
        val paddingTop = textView.paddingTop
        val paddingBottom = textView.paddingBottom

        val lineCount = textView.getTextLineCount(width)
        FLog.d(TAG, "getMaxLineHeight lineCount: $lineCount")
        if (lineCount < 1) {
            return null
        }

        // Integer division rounds down, so the lines never overflow the box.
        val maxLineHeight = (height - paddingTop - paddingBottom) / lineCount
        if (maxLineHeight < 0) {
            return null
        }
        return maxLineHeight
    }

    override fun addContentView(contentView: FrameLayout) {
        contentView.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun applyParams(coverParams: CoverParams) {
        // Set before the label check, so it applies even when there is no label.
        textView.includeFontPadding = false
        val label = cover.coverParams.label ?: return

        textView.text = label.content ?: ""
        if (label.whiteSpace == "nowrap") {
            textView.isSingleLine = true
            textView.maxLines = 1
        } else {
            textView.isSingleLine = false
            textView.maxLines = Int.MAX_VALUE
        }

        if ("ellipsis" == label.lineBreak) {
            textView.ellipsize = TextUtils.TruncateAt.END
        } else {
            textView.ellipsize = null
        }

        textView.textSize = label.fontSize.orZero().toFloat()

        if (textView.textSize > 0) {
            // TextView letter spacing is in ems and the textSize getter returns pixels; e.g.
            // spacing 2 at a 28px size gives about 0.071.
            val textLetterSpacing = label.letterSpacing.orZero().toFloat() / textView.textSize
            textView.letterSpacing = textLetterSpacing
        }

        val gravity = textAlignToGravity(label.textAlign)
        textView.gravity = gravity
        (textView.layoutParams as FrameLayout.LayoutParams).gravity = gravity

        textView.setTextColor(ColorUtil.parseColor(label.color))

        // Only the exact string "bold" selects bold; any other weight uses the default face.
        textView.typeface = if (label.fontWeight == "bold") {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }

        applyLineSpacing(label.lineHeight)
    }

    private fun textAlignToGravity(textAlign: String?): Int {
        return when (textAlign) {
            "center" -> Gravity.CENTER
            "right" -> Gravity.END
            else -> Gravity.START
        }
    }

    /**
     * Extra spacing is the target height minus font height times the multiplier, applied only when
     * positive; e.g. target 40px, font 30px, multiplier 1 adds 10px.
     */
    private fun applyLineSpacing(lineHeightDp: Double?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Stops fallback fonts from making lines taller than the computed height.
            textView.setFallbackLineSpacing(false)
        }

        val spacingExtra = textView.lineSpacingExtra
        val spacingMultiplier = textView.lineSpacingMultiplier
        val fontHeight = textView.paint.getFontMetricsInt(null)

        // A null line height becomes 0, which leaves the spacing unchanged.
        var newlineHeight = lineHeightDp?.dpToPixels(context).orZero()

        // Falls back to the requested line height when no maximum can be computed
        val finalMaxLineHeight = computeMaxLineHeight() ?: newlineHeight

        if (newlineHeight > finalMaxLineHeight) {
            newlineHeight = finalMaxLineHeight
        }

        FLog.d(TAG, "newlineHeight: $newlineHeight, maxLineHeight: $finalMaxLineHeight spacingExtra: $spacingExtra, lineSpacingMultiplier: $spacingMultiplier, fontHeight: $fontHeight")

        val spacing = newlineHeight - fontHeight * spacingMultiplier
        if (spacing > 0) {
            FLog.d(TAG, "setLineSpacing add: $spacing, lineSpacingMultiplier: $spacingMultiplier")
            textView.setLineSpacing(spacing, spacingMultiplier)
        }
    }

    companion object {
        private const val TAG = "CoverViewAdapter"
    }
}
