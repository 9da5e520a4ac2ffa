/*
 * A large camera distance keeps the 3D turn from distorting. Each page turns 90 degrees per page
 * of offset about the edge it shares with the centred page and is hidden at one page away. For
 * example, position -0.3 gives rotationY -27 and scale 0.85, and beyond half a page the scale
 * stays at 0.75.
 */
package com.zenbefen.android.lib_hogeview.view.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Inside cube with scaling: pages turn about their edge seen from inside and shrink as they leave.
 */
class Pager2_CubeInScalingTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.cameraDistance = 20000f
        if (position < 0 && position > -1) {
            page.pivotX = page.width.toFloat()
        } else {
            page.pivotX = 0f
        }
        page.rotationY = 90 * position
        if (position <= -1f || position >= 1f) {
            page.alpha = 0f
        } else {
            page.alpha = 1f
            val scale = if (abs(position) <= 0.5f) 1f - abs(position) * 0.5f else 0.75f
            page.scaleX = scale
            page.scaleY = scale
        }
    }
}
