/*
 * Extensions for views and text views: a view's offset measured up to an ancestor found by id, a
 * line count for text at a given width, one remembered delayed task per view, and the cursor's
 * line. The line count lays the text out again with StaticLayout, using the text view's own paint
 * and spacing. The delayed-task helpers share one view tag, so a new post cancels the pending one.
 */
package com.syvonix.lib.applet.modules.ext

import android.annotation.TargetApi
import android.graphics.Point
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.view.View
import android.widget.TextView
import com.syvonix.lib.applet.R

/**
 * Adds each ancestor's left until it reaches the parent whose id matches, which is not added; e.g.
 * left 10 inside a child at 20 of the target gives 30. With no match it sums up to the first
 * non-View parent.
 */
fun View.getRelativeLeftTo(parentId: Int): Int {
    val p = parent
    return if (p is View) {
        if (p.id == parentId) {
            left
        } else {
            left + p.getRelativeLeftTo(parentId)
        }
    } else {
        left
    }
}

fun View.getRelativeTopTo(parentId: Int): Int {
    val p = parent
    return if (p is View) {
        if (p.id == parentId) {
            top
        } else {
            top + p.getRelativeTopTo(parentId)
        }
    } else {
        top
    }
}

/**
 * Both coordinates walk the parent chain separately, using the same rule as the left and top
 * helpers.
 */
fun View.getRelativePositionTo(parentId: Int): Point {
    return Point(getRelativeLeftTo(parentId), getRelativeTopTo(parentId))
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

/**
 * 计算 text 在给定宽度下的行数，不超过 maxLines
 */
fun TextView.getTextLineCount(maxWidth: Int): Int {
    //实际需要多宽计算长度
    val lineCount: Int
    // Compound padding covers padding plus compound drawables, so only the text's own width is
    // measured.
    val textWidth = maxWidth - compoundPaddingLeft - compoundPaddingRight

    val staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        buildStaticLayout(this, textWidth)
    } else {
        createStaticLayout(this, textWidth)
    }
    lineCount = staticLayout.lineCount
    val maxLines = (this as TextView).maxLines
    return if (maxLines <= lineCount) maxLines else lineCount
}

@TargetApi(Build.VERSION_CODES.M)
private fun buildStaticLayout(
    tv: TextView,
    width: Int
): StaticLayout {
    // Mirrors the text view's alignment, spacing, padding, break and hyphenation settings; a
    // maxLines of -1 means no limit and becomes Integer.MAX_VALUE.
    val builder =
        StaticLayout.Builder
            .obtain(tv.text,
                0,
                tv.text.length,
                tv.paint,
                width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
            .setLineSpacing(tv.lineSpacingExtra, tv.lineSpacingMultiplier)
            .setIncludePad(tv.includeFontPadding)
            .setBreakStrategy(tv.breakStrategy)
            .setHyphenationFrequency(tv.hyphenationFrequency)
            .setMaxLines(if (tv.maxLines == -1) Integer.MAX_VALUE else tv.maxLines)

    // Justification mode only exists from API 26.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        builder.setJustificationMode(tv.justificationMode)
    }

    // Ellipsizing is applied only when the text is not editable (no key listener), cut at the full
    // layout width.
    if (tv.ellipsize != null && tv.keyListener == null) {
        builder.setEllipsize(tv.ellipsize)
            .setEllipsizedWidth(width)
    }

    return builder.build()
}

@Suppress("DEPRECATION")
private fun createStaticLayout(
    tv: TextView,
    width: Int
): StaticLayout {

    // Before API 23 no break strategy, hyphenation or line limit can be set, so this count may
    // differ from the builder's.
    return StaticLayout(
        tv.text,
        0,
        tv.text.length,
        tv.paint,
        width,
        Layout.Alignment.ALIGN_NORMAL,
        tv.lineSpacingMultiplier,
        tv.lineSpacingExtra,
        tv.includeFontPadding,
        tv.ellipsize,
        width
    )
}

/**
 * Keeps the runnable in a view tag so a later call or cancelRememberedPostDelayed can remove it.
 */
fun View.postDelayWithRemember(delayMillis: Long, callback: Runnable) {
    cancelRememberedPostDelayed()
    val delayRunnable = Runnable {
        // The tag is cleared before the callback runs, so the callback may post again without
        // losing its new task.
        this@postDelayWithRemember.setTag(R.id.fin_applet_delay_runnable, null)
        callback.run()
    }
    this.setTag(R.id.fin_applet_delay_runnable, delayRunnable)
    this.postDelayed(delayRunnable, delayMillis)
}

fun View.cancelRememberedPostDelayed() {
    val delayRunnable = getTag(R.id.fin_applet_delay_runnable)
    if (delayRunnable is Runnable) {
        this.removeCallbacks(delayRunnable)
        this.setTag(R.id.fin_applet_delay_runnable, null)
    }
}

/**
 * 获取光标所在行（从 1 开始），无法获取时返回 -1
 */
fun TextView.getCursorLine(): Int {
    val sSelectionStart = selectionStart
    if (sSelectionStart == -1) return -1
    // Layout is null before the view is laid out; the zero-based line gets 1 added, so the first
    // line is 1.
    return layout?.getLineForOffset(sSelectionStart)?.plus(1) ?: -1
}
