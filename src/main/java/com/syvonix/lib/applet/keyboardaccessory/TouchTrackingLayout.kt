/*
 * A FrameLayout that watches the touches passing through it and hides the soft keyboard once a
 * gesture moves vertically more than 10 px from where it went down. It only observes, and every
 * event still reaches super.dispatchTouchEvent.
 */
package com.syvonix.lib.applet.keyboardaccessory

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.syvonix.lib.applet.utils.KeyboardUtil

class TouchTrackingLayout constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The Y of the latest ACTION_DOWN, or null before any down, in which case moves are ignored.
     */
    private var lastTouchY: Float? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            // For example, a down at y=100 and a move to y=111 gives 11 > 10, so the keyboard is
            // hidden. Each later event past the threshold calls hideKeyboard again.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastTouchY?.let { lastY ->
                    ev?.let { event ->
                        if (Math.abs(event.y - lastY) > 10) {
                            // Hide the keyboard once the finger has moved more than 10 px vertically
                            KeyboardUtil.hideKeyboard(context)
                        }
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = ev?.y
            }
            else->{}
        }

        return super.dispatchTouchEvent(ev)
    }
}
