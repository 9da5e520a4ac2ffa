/*
 * Turns a Tabbar into the look of the home tab bar. The init block maps its base settings to the
 * sizes and start tab that TabAdapter reads. getIcon gives each tab a two-state drawable, looked
 * up by drawable name at run time, and falls back to a TitleDrawable in the matching colour.
 */
package com.zenbefen.android.mod_home.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import androidx.core.content.res.ResourcesCompat
import com.zenbefen.android.lib_architecture.model.Tabbar
import com.zenbefen.android.lib_hogeview.view.tab.TabAdapter
import app.util.AppContext

/**
 * Tab adapter of the home tab bar built from the main config's tabbar: one tab per item, its icon
 * and selected icon looked up among the app's drawables by name; an item without an icon shows
 * its title instead.
 */
class HomeTabAdapter(tabbar: Tabbar) : TabAdapter<Tabbar>(tabbar) {

    init {
        overflow = if (TextUtils.isEmpty(tabbar.base.style)) "normal" else tabbar.base.style
        bottomMargin = AppContext.dpToPx(tabbar.base.bumpHeight)
        // The icon edge is the bar height less 20 dp, but never under 20 dp: a height of 56 gives
        // 36 dp and a height of 30 gives 20 dp.
        val iconSize = AppContext.dpToPx(Math.max(tabbar.base.height - 20, 20))
        width = iconSize
        height = iconSize
        pagHeight = iconSize
        val startSign = tabbar.base.startSign
        if (!TextUtils.isEmpty(startSign)) {
            // indexOfFirst gives -1 when no item has the start sign, and max turns that into the
            // first tab; without a start sign, defaultIndex keeps the base class's value.
            defaultIndex = Math.max(tabbar.items.indexOfFirst { it.sign == startSign }, 0)
        }
    }

    override fun getCount(): Int = item.items.size

    override fun getIcon(index: Int, context: Context): Drawable? {
        val tabItem = item.items[index]
        val normal = findDrawable(context, tabItem.icon) ?: TitleDrawable(tabItem.title ?: "", NORMAL_COLOR)
        val selected = findDrawable(context, tabItem.selectedIcon)
            ?: TitleDrawable(tabItem.title ?: "", SELECTED_COLOR)
        return StateListDrawable().apply {
            // The selected state goes first because a StateListDrawable uses the first state set
            // that matches; the empty set after it matches every state.
            addState(intArrayOf(android.R.attr.state_selected), selected)
            addState(intArrayOf(), normal)
        }
    }

    private fun findDrawable(context: Context, name: String?): Drawable? {
        if (name.isNullOrEmpty()) return null
        // getIdentifier returns 0 for an unknown name, which becomes null, so the caller falls
        // back to the title.
        val resId = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (resId != 0) ResourcesCompat.getDrawable(context.resources, resId, null) else null
    }

    /**
     * Draws a tab's title centred in its bounds.
     */
    private class TitleDrawable(private val title: String, color: Int) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            paint.textSize = b.height() * 0.45f
            // The text size is 45% of the bounds' height; subtracting the mean of ascent and
            // descent centres the glyphs vertically, e.g. an ascent of -20 and a descent of 6 put
            // the baseline 7 px below the centre.
            val y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(title, b.exactCenterX(), y, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    companion object {
        /**
         * Title colours for unselected and selected tabs, parsed once for all adapters.
         */
        private val NORMAL_COLOR = Color.parseColor("#FF666666")
        private val SELECTED_COLOR = Color.parseColor("#FFE53935")
    }
}
