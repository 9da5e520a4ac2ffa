/*
 * Uses ViewPager2's position, where 0 is the centred page. Pages more than one position away are
 * hidden. The left page (-1 to 0) turns about its right edge and the right page (0 to 1) about its
 * left, by 90 degrees per page of offset. For example, -0.5 gives -45 and 0.5 gives 45, so the two
 * pages meet at their shared edge.
 */
package com.zenbefen.android.lib_hogeview.view.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Outside cube: pages turn about their shared edge like the faces of a cube seen from outside.
 */
class CubeOutsideTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        when {
            position < -1f -> page.alpha = 0f
            position <= 0f -> {
                page.alpha = 1f
                page.pivotX = page.width.toFloat()
                page.rotationY = -90 * abs(position)
            }
            position <= 1f -> {
                page.alpha = 1f
                page.pivotX = 0f
                page.rotationY = 90 * abs(position)
            }
            else -> page.alpha = 0f
        }
    }
}
