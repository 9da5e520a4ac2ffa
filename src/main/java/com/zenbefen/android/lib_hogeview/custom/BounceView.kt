/*
 * A transparent RelativeLayout whose content scroll is driven by a Scroller with a bounce
 * interpolator. On each draw, computeScroll advances the scroller, scrolls to its current position
 * and posts another redraw, which keeps the frames coming. Once the scroller has finished, the
 * view hides itself if hideWhenDone is set.
 */
package com.zenbefen.android.lib_hogeview.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import android.widget.RelativeLayout
import android.widget.Scroller

class BounceView : RelativeLayout {
    private val scroller: Scroller
    private val screenHeight: Int
    private val screenWidth: Int
    private val context: Context
    /**
     * When true, the view goes GONE on the first computeScroll after the scroller has finished. A
     * Scroller that was never started already counts as finished.
     */
    var hideWhenDone: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        scroller = Scroller(context, BounceInterpolator())
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(outMetrics)
        screenHeight = outMetrics.heightPixels
        screenWidth = outMetrics.widthPixels
        setBackgroundColor(Color.argb(0, 0, 0, 0))
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidate()
        } else if (hideWhenDone) {
            setVisibility(GONE)
        }
    }


}
