/*
 * Lays out a header above a content view, both shifted down by pullDistance. Touch interception
 * decides when a downward drag becomes a pull, and onTouchEvent then grows pullDistance and asks
 * for a new layout. A release either starts a refresh or springs back, and animateTo moves
 * pullDistance for both cases while reporting each step to the header. The refreshing flag is set
 * by startRefresh and cleared by stopRefresh, and while it is set no new drag begins.
 */
package com.syvonix.lib.applet.page.view.refreshlayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Pull-down-to-refresh container of a page: the [header] sits above the content view, a drag down
 * while the content is scrolled to its top pulls both, and a release past the header height starts
 * the refresh that the page's listener runs until [stopRefresh].
 */
class FinRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun interface OnRefreshListener {
        fun onRefresh()
    }

    var header: RefreshHeader? = null
        private set

    private var contentView: View? = null
    private var refreshing = false
    private var onRefreshListener: OnRefreshListener? = null
    private var pullDistance = 0
    private var lastY = 0f
    private var dragging = false
    private var animator: ValueAnimator? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /** Whether a drag may pull the header down (the page's enablePullDownRefresh). */
    var pullEnabled = false

    fun setHeader(header: RefreshHeader) {
        (this.header as? View)?.let { removeView(it) }
        this.header = header
        // A header that is not a View gets callbacks but is never laid out; index 0 keeps it under
        // the content in drawing order.
        if (header is View) {
            addView(header, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setContentView(view: View) {
        contentView?.let { removeView(it) }
        contentView = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        onRefreshListener = listener
    }

    fun isRefreshing(): Boolean = refreshing

    /**
     * Shows the header fully and, when [notify] is true, asks the listener to refresh.
     */
    fun startRefresh(notify: Boolean) {
        // A second call while refreshing is ignored, so the listener runs once per refresh.
        if (refreshing) return
        refreshing = true
        val target = header?.getHeaderHeight() ?: 0
        animateTo(target) {
            header?.onRefresh(this)
            if (notify) onRefreshListener?.onRefresh()
        }
    }

    fun stopRefresh() {
        if (!refreshing) return
        refreshing = false
        header?.onComplete(this, true)
        // The header shows its completed state first; then, after its hide delay (0 without a
        // header), the layout springs back and resets it.
        postDelayed({ animateTo(0) { header?.onReset(this) } }, header?.getHideDelay() ?: 0L)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val headerView = header as? View ?: return
        // The header lies above the content, moved down by the pulled distance.
        val h = headerView.measuredHeight
        headerView.layout(0, pullDistance - h, headerView.measuredWidth, pullDistance)
        contentView?.let { it.layout(0, pullDistance, it.measuredWidth, pullDistance + it.measuredHeight) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // No pull starts while disabled or refreshing, so the content keeps all touches.
        if (!pullEnabled || refreshing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - lastY
                // Only a downward move beyond the touch slop, with content that cannot scroll
                // further up (or no content), starts a pull; lastY is reset so the pull counts
                // from here.
                if (dy > touchSlop && contentView?.canScrollVertically(-1) != true) {
                    dragging = true
                    lastY = ev.y
                    header?.onPrepare(this)
                }
            }
        }
        // Once dragging is true the layout keeps the rest of the gesture, which then arrives in
        // onTouchEvent.
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(event)
        val headerHeight = header?.getHeaderHeight() ?: 0
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val dy = event.y - lastY
                lastY = event.y
                // Example: from pullDistance 0, a 30px move adds 15; the result stays between 0
                // and this max, and is unbounded when the max is 0 or less. A 1px move adds
                // nothing, as the half is truncated.
                val max = header?.getMaxPullDistance() ?: 0
                // Pulling gets harder: half of the finger's move is taken.
                pullDistance = (pullDistance + (dy / 2).toInt()).coerceIn(0, if (max > 0) max else Int.MAX_VALUE)
                header?.onScroll(this, pullDistance, ratio(headerHeight), false)
                requestLayout()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // A release at or past the header height refreshes, e.g. height 60 pulled to 70;
                // at 50 the layout springs back. A header height of 0 never refreshes.
                if (headerHeight in 1..pullDistance) {
                    startRefresh(true)
                } else {
                    animateTo(0) { header?.onReset(this) }
                }
            }
        }
        return true
    }

    private fun ratio(headerHeight: Int) = if (headerHeight == 0) 0f else pullDistance / headerHeight.toFloat()

    private fun animateTo(target: Int, end: () -> Unit) {
        // Starting a new animation cancels the one in flight; its end callback still runs, as
        // cancelling a ValueAnimator also ends it.
        animator?.cancel()
        val headerHeight = header?.getHeaderHeight() ?: 0
        animator = ValueAnimator.ofInt(pullDistance, target).apply {
            duration = 200L
            addUpdateListener {
                pullDistance = it.animatedValue as Int
                header?.onScroll(this@FinRefreshLayout, pullDistance, ratio(headerHeight), true)
                requestLayout()
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    end()
                }
            })
            start()
        }
    }
}
