/*
 * Holds one content view and implements swipe-back from the left edge. The intercept handler
 * claims a gesture only when it starts near the left edge and moves right past the touch slop.
 * From then on onTouchEvent drags the content by translationX and decides what happens on release.
 * Both handlers share the dragging flag, which is reset on every down and on release.
 */
package com.syvonix.lib.applet.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * The frame of a page: it holds the page's content view and, when the gesture is enabled, lets a
 * drag from the left edge slide the content to the right; a release past a third of the width
 * calls [onSwipeBack], any other release slides it back.
 */
open class BaseLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var contentView: View? = null
    private var enableGesture = true
    private var dragging = false
    private var downX = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val edgeSize = (20 * resources.displayMetrics.density).toInt()

    /**
     * Makes [view] the content; a view already in this layout stays where it is.
     */
    fun setContentView(view: View) {
        // A view can have only one parent, so it is first detached from any other parent.
        if (view.parent !== this) {
            (view.parent as? android.view.ViewGroup)?.removeView(view)
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        contentView = view
    }

    fun setEnableGesture(enable: Boolean) {
        enableGesture = enable
    }

    /** Called when a swipe from the edge went far enough to leave the page. */
    open fun onSwipeBack() {}

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With the gesture off, or with no content view, touches pass straight to the children.
        if (!enableGesture || contentView == null) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                dragging = false
            }
            // Both tests must pass: a down within edgeSize (55 px at density 2.75) and a rightward
            // move past touchSlop. Leftward moves never start a drag.
            MotionEvent.ACTION_MOVE -> if (downX <= edgeSize && ev.x - downX > touchSlop) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val content = contentView
        if (!dragging || content == null) return super.onTouchEvent(event)
        when (event.actionMasked) {
            // Clamped at 0, so dragging back past the start point never moves the content left.
            MotionEvent.ACTION_MOVE -> content.translationX = (event.x - downX).coerceAtLeast(0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // On a 1080 px wide layout the threshold is 360 px: a longer slide animates out to
                // 1080 and then calls onSwipeBack, and a shorter one animates back to 0.
                if (content.translationX > width / 3f) {
                    content.animate().translationX(width.toFloat()).withEndAction { onSwipeBack() }.start()
                } else {
                    content.animate().translationX(0f).start()
                }
            }
        }
        return true
    }
}
