/*
 * Offsetting translationX by minus position times the width holds each page at the pager's centre
 * instead of letting it slide. Only pages within half a page show, and they shrink with distance
 * while their rotation winds down from 360. For example, position 0.25 gives scale 0.75 and
 * rotation -270.
 */
package com.zenbefen.android.lib_hogeview.view.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Anti-clockwise spin: pages turn about their centre as they slide.
 */
class Pager2_AntiClockSpinTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        if (abs(position) <= 0.5f) {
            page.visibility = View.VISIBLE
            page.scaleX = 1 - abs(position)
            page.scaleY = 1 - abs(position)
        } else if (abs(position) > 0.5f) {
            page.visibility = View.GONE
        }
        page.rotation = when {
            position < -1f -> 0f
            position <= 0f -> 360 * (1 - abs(position))
            position <= 1f -> -360 * (1 - abs(position))
            else -> 0f
        }
    }
}
