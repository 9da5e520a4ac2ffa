/*
 * Adds single-tap detection to SubsamplingScaleImageView while leaving its own touch handling in
 * place. A press becomes a tap candidate on ACTION_DOWN and stops being one if a later move strays
 * beyond the platform touch slop on either axis. On ACTION_UP the listener fires if the press is
 * still a candidate and less than 200 ms have passed since the down.
 */
package com.syvonix.lib.applet.externallib.subscaleview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

class SubsamplingScaleTapImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : SubsamplingScaleImageView(context, attributeSet) {

    private val scaledTouchSlop by lazy {
        val viewConfiguration = ViewConfiguration.get(getContext())
        viewConfiguration.scaledTouchSlop.toFloat()
    }

    private var downX = 0f
    private var downY = 0f
    private var tapCandidate = false
    private var tapListener: OnTapListener? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no listener set, tap state is left untouched and the base view alone handles the
        // event.
        if (tapListener == null) {
            return super.onTouchEvent(event)
        }

        when (event.action) {
            MotionEvent.ACTION_UP -> {
                if (event.eventTime - event.downTime < 200) {
                    if (tapCandidate) {
                        tapListener?.onTap()
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                tapCandidate = true
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Each axis is checked on its own, so with a slop of 8, a drift of 6 in x and 6 in
                // y keeps the candidate.
                if (Math.abs(event.x - downX) > scaledTouchSlop || Math.abs(event.y - downY) > scaledTouchSlop) {
                    tapCandidate = false
                }
            }
            else -> {

            }
        }
        // Every event reaches the base view, so its own gestures keep working even when a tap
        // fires.
        return super.onTouchEvent(event)
    }

    fun setOnTapListener(onTapListener: OnTapListener) {
        this.tapListener = onTapListener
    }

    interface OnTapListener {
        fun onTap()
    }

    companion object

}
