/*
 * Pages more than one position away are hidden. The left or centred page is reset to full size and
 * place. The right page is held in place by translationX while it fades and shrinks from 1 toward
 * MIN_SCALE. For example, position 0.4 gives alpha 0.6 and scale 0.9.
 */
package com.zenbefen.android.lib_hogeview.view.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Depth: the page moving out shrinks and fades behind the one coming in.
 */
class Pager2_DepthTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        when {
            position < -1f -> page.alpha = 0f
            position <= 0f -> {
                page.alpha = 1f
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }
            position <= 1f -> {
                page.alpha = 1 - position
                page.translationX = page.width * -position
                val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position))
                page.scaleX = scale
                page.scaleY = scale
            }
            else -> page.alpha = 0f
        }
    }

    companion object {
        private const val MIN_SCALE = 0.75f
    }
}
