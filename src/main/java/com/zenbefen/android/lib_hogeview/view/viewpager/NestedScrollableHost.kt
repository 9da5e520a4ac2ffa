/*
 * Wraps a scrollable child and, on each touch event it sees while intercepting, decides whether
 * the nearest ViewPager2 ancestor may take the gesture. The child checked is the first
 * RecyclerView in this host's subtree; on ACTION_DOWN the ancestors are told not to intercept, and
 * once a move passes touch slop along the pager's axis they are allowed to only if the child
 * cannot scroll that way. With no ViewPager2 ancestor, or a child unable to scroll either way on
 * the checked axis, interception is left untouched.
 */
package com.zenbefen.android.lib_hogeview.view.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.forEach
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue

/**
 * 嵌套滚动的父控件
 * @param context Context
 * @param attrs AttributeSet?
 */
class NestedScrollableHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * 反转的ViewPager
     */
    private var reverseOrientation = true

    /**
     * 滑动的最小距离
     */
    private var touchSlop = 0
    private var initialX = 0f
    private var initialY = 0f

    /**
     * Walks up the parent chain on every access; null when no ancestor is a ViewPager2.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    private val child: View? get() = findRecyclerView(this)

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * 判断是否可以在一个方向上进行拖动
     * #direction = ViewPager2.ORIENTATION_HORIZONTAL 水平方向的
     * #direction = ViewPager2.ORIENTATION_VERTICAL 垂直方向的
     */
    private fun canScrollInDirection(direction: Int, delta: Float): Boolean {
        // Opposite sign to the finger delta: a rightward drag (positive delta) asks whether the
        // child can scroll toward its start; with no child the answer is false.
        val d = -Math.signum(delta).toInt()
        return when (direction) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(d) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(d) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Breadth-first from view itself, so the shallowest RecyclerView wins; null if there is none.
     */
    fun findRecyclerView(view: View): View? {
        val unvisited = mutableListOf<View>()
        unvisited.add(view)
        while (unvisited.isNotEmpty()) {
            when (val viewToCheck: View = unvisited.removeAt(0)) {
                is RecyclerView -> return viewToCheck
                !is ViewGroup -> continue
                else -> viewToCheck.forEach(unvisited::add)
            }
        }
        return null
    }

    private fun updateParentIntercept(ev: MotionEvent) {
        var viewPager = parentViewPager ?: return
        // With reverseOrientation true the pager's own axis is checked; false picks the other
        // axis, since ViewPager2 orientations are 0 and 1.
        val orientation =
            if (reverseOrientation) viewPager.orientation else 1 - viewPager.orientation
        if (!canScrollInDirection(orientation, -1f) && !canScrollInDirection(orientation, 1f)) {
            return
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            initialX = ev.x
            initialY = ev.y
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val dx = ev.x - initialX
            val dy = ev.y - initialY
            val isVpHorizontal = viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL

            // assuming ViewPager2 touch-slop is 2x touch-slop of child
            val (scaledDx, scaledDy) = arrayOf(dx.absoluteValue * if (isVpHorizontal) .5f else 1f, dy.absoluteValue * if (isVpHorizontal) 1f else .5f)
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isVpHorizontal == (scaledDx > scaledDy)) {
                    if (canScrollInDirection(viewPager.orientation, if (isVpHorizontal) dx else dy)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else {
                    // Gesture is perpendicular, keep parents from intercepting
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
    }

    /**
     * 当监听到事件后,让它进行事件的拦截
     *
     * @param ev MotionEvent
     * @return Boolean
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        updateParentIntercept(ev)
        return super.onInterceptTouchEvent(ev)
    }
}
