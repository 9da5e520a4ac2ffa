/*
 * A FrameLayout that, while drag interception is on, takes a gesture away from its children once
 * the finger has moved by at least the slop on either axis. On ACTION_DOWN it records the raw
 * screen position and hands the event to the listener stored by setOnTouchListener. Later moves
 * are measured from that position.
 */
package com.zenbefen.android.lib_hogeview.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.min

/**
 * @Description: 完全拦截拖拽事件的Layout
 */
class InterceptDragFrameLayout(context: Context, attr: AttributeSet?): FrameLayout(context, attr) {

    constructor(context: Context): this(context, null)

    private val TAG = "HandleInterceptFrameLayout"
    var touchSlop = 0
    var downX = 0f
    var downY = 0f
    var dragEnabled = false
    private var touchListener: OnTouchListener? = null


    fun setInterceptDraggable(enabled: Boolean) {
        this.dragEnabled = enabled
    }
    init {
        // The slop is a quarter of the system touch slop, capped at 8 pixels; a scaled slop of 24
        // gives 6.
        touchSlop = min(
            ViewConfiguration.get(context).scaledTouchSlop /4, 8
        )
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun setOnTouchListener(l: OnTouchListener?) {
        super.setOnTouchListener(l)
        touchListener = l
    }


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (dragEnabled) {
            // Raw screen coordinates keep the distance unaffected by this layout moving during the
            // drag.
            val curX = ev?.rawX ?: 0f
            val curY = ev?.rawY ?: 0f
            when (ev?.action) {
                MotionEvent.ACTION_MOVE -> {
                    val dX = curX - downX
                    val dY = curY - downY
                    // Returning true steals the rest of the gesture: children get ACTION_CANCEL,
                    // and further events go to this layout's own touch handling.
                    if (abs(dX) >= touchSlop || abs(dY) >= touchSlop) {
                        return true
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    downX = curX
                    downY = curY
                    // The stored listener sees the down here even when a child consumes it, so it
                    // gets a start point for the drag.
                    touchListener?.onTouch(this, ev)
                }
            }
        }

        return super.onInterceptTouchEvent(ev)
    }



}
