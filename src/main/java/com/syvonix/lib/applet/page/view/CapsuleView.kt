/*
 * Lays out an optional in-use indicator followed by a row of home, more and close text buttons,
 * all coloured by one button style. Callers report a use with notifyUsing and end it with
 * cancelUsing, keyed by an Int caller id. The indicator then shows the type of the most recently
 * added use that is still open, and hides when none is left. updateButtons and updateNavigation
 * both set the home button, so whichever runs last decides it.
 */
package com.syvonix.lib.applet.page.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The capsule at the top right of an applet: a "more" button, an optional "home" button and a
 * close button. While the applet uses the location or the microphone the capsule shows it.
 */
class CapsuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * The indicator starts hidden and only appears once refreshUsing finds an open use.
     */
    private val usingView = TextView(context).apply { visibility = View.GONE }
    /**
     * The home button starts hidden, and only updateButtons or updateNavigation turn it on.
     */
    private val homeButton = TextView(context).apply { text = "\u2302"; visibility = View.GONE }
    private val moreButton = TextView(context).apply { text = "\u00b7\u00b7\u00b7" }
    private val closeButton = TextView(context).apply { text = "\u2715" }

    /** The home, more and close buttons (the menu button's rect is this one's). */
    val buttonContainer = LinearLayout(context).apply { orientation = HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }

    /** Who is using what, by caller (e.g. a page's web view id). */
    private val usings = LinkedHashMap<Int, UsingType>()

    /** "dark" (dark buttons, the default) or "light". */
    var buttonStyle: String = "dark"
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(usingView)
        buttonContainer.addView(homeButton)
        buttonContainer.addView(moreButton)
        buttonContainer.addView(closeButton)
        addView(buttonContainer)
        // applyStyle runs in init, so the default dark style colours every text view before any
        // setter is called.
        applyStyle()
    }

    fun updateButtons(showHome: Boolean, showMore: Boolean) {
        homeButton.visibility = if (showHome) View.VISIBLE else View.GONE
        moreButton.visibility = if (showMore) View.VISIBLE else View.GONE
    }

    /** Shows the home button or not, and the close button or not. */
    fun updateNavigation(showHome: Boolean, showClose: Boolean) {
        homeButton.visibility = if (showHome) View.VISIBLE else View.GONE
        closeButton.visibility = if (showClose) View.VISIBLE else View.GONE
    }

    fun setOnMoreButtonClickListener(listener: View.OnClickListener?) {
        moreButton.setOnClickListener(listener)
    }

    fun setOnCloseButtonClickListener(listener: View.OnClickListener?) {
        closeButton.setOnClickListener(listener)
    }

    fun setOnHomeButtonClickListener(listener: View.OnClickListener?) {
        homeButton.setOnClickListener(listener)
    }

    fun setButtonStyle(style: String) {
        // Any value other than exactly "light", including "Light", falls back to dark.
        buttonStyle = if (style == "light") "light" else "dark"
        applyStyle()
    }

    private fun applyStyle() {
        val color = if (buttonStyle == "light") Color.WHITE else Color.BLACK
        listOf(usingView, homeButton, moreButton, closeButton).forEach { it.setTextColor(color) }
    }

    fun notifyUsing(which: Int, type: UsingType) {
        // Calling this again for a caller already in the map replaces its type but keeps its
        // original place in the LinkedHashMap. With 1→LOCATION and 2→RECORD, notifyUsing(1,
        // RECORD) leaves caller 2 as the latest.
        usings[which] = type
        refreshUsing()
    }

    fun cancelUsing(which: Int, isTimeout: Boolean) {
        // Removing a caller that was never added leaves the map unchanged, and the indicator is
        // refreshed anyway.
        usings.remove(which)
        refreshUsing()
    }

    /** What is in use now: the latest use still running, or null. */
    fun currentUsing(): UsingType? = usings.values.lastOrNull()

    private fun refreshUsing() {
        // For example, after notifyUsing(1, LOCATION) and notifyUsing(2, RECORD), cancelUsing(2,
        // false) leaves LOCATION as the shown use.
        val type = currentUsing()
        usingView.visibility = if (type == null) View.GONE else View.VISIBLE
        // Each use type gets its own symbol; when no use is open the text is cleared as well as
        // hidden.
        usingView.text = when (type) {
            UsingType.LOCATION -> "\u27a4"
            UsingType.RECORD -> "\u25cf"
            null -> ""
        }
    }
}
