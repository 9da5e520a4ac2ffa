package com.syvonix.lib.applet.page.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.config.AppConfig

/**
 * The applet's tab bar, built from app.json's tabBar.list: one tab a page, the selected one
 * marked.
 */
class TabBar(context: Context, private val appConfig: AppConfig) : LinearLayout(context) {

    /** The page path of each tab, in order. */
    val pagePaths: List<String>

    private val tabViews = ArrayList<TextView>()

    var selectedIndex: Int = -1
        private set

    private var onTabClick: ((index: Int, pagePath: String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        val list = appConfig.getTabBarList()
        val paths = ArrayList<String>()
        if (list != null) {
            for (i in 0 until list.length()) {
                val item = list.optJSONObject(i) ?: continue
                val path = item.optString("pagePath")
                paths.add(path)
                val tab = TextView(context).apply {
                    text = item.optString("text", path)
                    gravity = Gravity.CENTER
                    val index = paths.size - 1
                    setOnClickListener { onTabClick?.invoke(index, path) }
                }
                tabViews.add(tab)
                addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        pagePaths = paths
        if (paths.isEmpty()) visibility = View.GONE
    }

    fun setOnTabClickListener(listener: ((index: Int, pagePath: String) -> Unit)?) {
        onTabClick = listener
    }

    /** Marks the tab of [pagePath] (its query ignored); false when no tab shows that page. */
    fun select(pagePath: String?): Boolean {
        val index = pagePaths.indexOf(pagePath?.substringBefore('?')?.removePrefix("/"))
        if (index < 0) return false
        selectedIndex = index
        tabViews.forEachIndexed { i, v -> v.isSelected = i == index }
        return true
    }
}
