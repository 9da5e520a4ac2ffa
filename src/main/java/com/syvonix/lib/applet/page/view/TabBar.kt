/*
 * Builds one equally weighted text tab for each object in the configured tab list. It keeps
 * parallel state by tab index: the views, their base texts and optional badges. Clicks go to a
 * listener with the tab's index and page path. select marks one tab by page path, and setBadge and
 * setText rebuild a tab's label from its base text plus its badge.
 */
package com.syvonix.lib.applet.page.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.utils.ColorUtil

/**
 * The applet's tab bar, built from app.json's tabBar.list: one tab a page, the selected one
 * marked.
 */
class TabBar(context: Context, private val appConfig: AppConfig) : LinearLayout(context) {

    /** The page path of each tab, in order. */
    val pagePaths: List<String>

    private val tabViews = ArrayList<TextView>()

    /** Each tab's own text and the badge shown after it ("" for a red dot). */
    private val texts = ArrayList<String>()
    private val badges = HashMap<Int, String>()

    var selectedIndex: Int = -1
        private set

    private var onTabClick: ((index: Int, pagePath: String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        val list = appConfig.getTabBarList()
        val paths = ArrayList<String>()
        if (list != null) {
            for (i in 0 until list.length()) {
                // Entries that are not objects are skipped without adding a path, so tab indices
                // count only object entries and stay aligned with tabViews and texts.
                val item = list.optJSONObject(i) ?: continue
                val path = item.optString("pagePath")
                paths.add(path)
                val tab = TextView(context).apply {
                    // With no "text" key the tab shows its page path instead.
                    text = item.optString("text", path)
                    texts.add(text.toString())
                    gravity = Gravity.CENTER
                    // The index is fixed when the tab is created, so each click listener reports
                    // the position at which its tab was added.
                    val index = paths.size - 1
                    setOnClickListener { onTabClick?.invoke(index, path) }
                }
                tabViews.add(tab)
                addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        pagePaths = paths
        // When the list gives no usable entries, the whole bar is hidden.
        if (paths.isEmpty()) visibility = View.GONE
    }

    /** Shows [badge] after tab [index]'s text; null removes it. */
    fun setBadge(index: Int, badge: String?) {
        if (index !in tabViews.indices) return
        if (badge == null) badges.remove(index) else badges[index] = badge
        // Example: base text "Home" with badge "3" shows "Home (3)", and with no badge just
        // "Home".
        tabViews[index].text = texts[index] + (badges[index]?.let { if (it.isEmpty()) " •" else " ($it)" } ?: "")
    }

    fun setText(index: Int, text: String) {
        if (index !in tabViews.indices) return
        texts[index] = text
        // Applying the stored badge again rebuilds the label, so a badge survives a text change.
        setBadge(index, badges[index])
    }

    /** Tab text colours (normal and selected) and the bar's background. */
    fun setStyle(color: String, selectedColor: String, backgroundColor: String) {
        if (backgroundColor.isNotEmpty()) setBackgroundColor(ColorUtil.parseColor(backgroundColor))
        // The background is set before this early return, so it still applies when both text
        // colours are blank.
        if (color.isEmpty() && selectedColor.isEmpty()) return
        val normal = ColorUtil.parseColor(color, Color.BLACK)
        // A selected tab uses selectedColor, which falls back to the normal colour, and the normal
        // colour falls back to black. The state_selected entry must come first, because the empty
        // set after it matches every state.
        val colors = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(ColorUtil.parseColor(selectedColor, normal), normal))
        tabViews.forEach { it.setTextColor(colors) }
    }

    fun setOnTabClickListener(listener: ((index: Int, pagePath: String) -> Unit)?) {
        onTabClick = listener
    }

    /** Marks the tab of [pagePath] (its query ignored); false when no tab shows that page. */
    fun select(pagePath: String?): Boolean {
        // Example: "/pages/home/index?id=1" becomes "pages/home/index" before the lookup, so a
        // path in pagePaths that starts with a slash never matches.
        val index = pagePaths.indexOf(pagePath?.substringBefore('?')?.removePrefix("/"))
        if (index < 0) return false
        // On a miss, selectedIndex and the marked tab stay as they were.
        selectedIndex = index
        // isSelected drives the selected colour that setStyle's ColorStateList picks.
        tabViews.forEachIndexed { i, v -> v.isSelected = i == index }
        return true
    }
}
