/*
 * Subclasses give the tab count and one icon per index, and getPagView returning null means a tab
 * has no animated view. The open properties hold the layout settings. By default they give the
 * normal style, no PAG height or bottom margin, MATCH_PARENT size and the first tab selected.
 */
package com.zenbefen.android.lib_hogeview.view.tab

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

/**
 * Feeds BottomTabView: the number of tabs, each tab's icon (and optional PAG animation), the icon
 * size and the bar's overflow style ("normal", "selectBump", "middleBump").
 */
abstract class TabAdapter<T>(val item: T) {
    open var overflow: String = "normal"
    open var pagHeight: Int = 0
    open var bottomMargin: Int = 0
    open var width: Int = ViewGroup.LayoutParams.MATCH_PARENT
    open var height: Int = ViewGroup.LayoutParams.MATCH_PARENT
    open var defaultIndex: Int = 0

    abstract fun getCount(): Int

    abstract fun getIcon(index: Int, context: Context): Drawable?

    open fun getPagView(index: Int, context: Context): View? = null
}
