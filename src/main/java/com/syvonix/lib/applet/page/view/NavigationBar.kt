/*
 * A FrameLayout at least 44 dp tall that stacks a centred single-line title, a square image button
 * at the end and a small progress spinner at the start. Setters change the title's text and
 * colour, the spinner's visibility, and the button's icon and click listener.
 */
package com.syvonix.lib.applet.page.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * The bar over a runtime screen: its title in the middle and an optional button on the right,
 * shown once it is given an icon.
 */
class NavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        gravity = Gravity.CENTER
        maxLines = 1
    }

    private val rightButton = ImageView(context).apply {
        visibility = View.GONE
    }

    private val loadingView = ProgressBar(context).apply {
        visibility = View.GONE
    }

    init {
        // This converts 44 dp to pixels. At a density of 3.0 it is 132 px, which also gives the
        // button's square side, and halved to 66 px the spinner's side.
        val height = (44 * resources.displayMetrics.density).toInt()
        minimumHeight = height
        // The title takes the full bar height, and centring it in the frame keeps it in the middle
        // whatever the button and spinner show.
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER))
        addView(rightButton, LayoutParams(height, height, Gravity.END or Gravity.CENTER_VERTICAL))
        addView(loadingView, LayoutParams(height / 2, height / 2, Gravity.START or Gravity.CENTER_VERTICAL))
    }

    fun setTitleColor(color: Int) {
        titleView.setTextColor(color)
    }

    /** The loading spinner beside the title (show/hideNavigationBarLoading). */
    fun setLoading(show: Boolean) {
        loadingView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    /**
     * Returns the TextView's current text, which TextView never gives as null.
     */
    fun getTitle(): CharSequence = titleView.text

    /**
     * Setting an icon is the only thing that makes the button visible; nothing in this class hides
     * it again.
     */
    fun setRightButtonIcon(@DrawableRes icon: Int) {
        rightButton.setImageResource(icon)
        rightButton.visibility = View.VISIBLE
    }

    fun setOnRightButtonClickListener(listener: View.OnClickListener?) {
        rightButton.setOnClickListener(listener)
    }

    // called as a property by the feedback and failure screens (ac-host)
    var title: CharSequence?
        @JvmName("titleText") get() = getTitle()
        @JvmName("setTitleText") set(value) = setTitle(value)
}
