/*
 * A FrameLayout that calls an optional listener on each dispatchDraw, after the children have been
 * drawn, so a caller can observe or paint over the finished frame.
 */
package com.syvonix.lib.applet.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

open class OnDrawListenLayout : FrameLayout {

    interface OnDrawListener {
        fun onDraw(canvas: Canvas)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var onDrawListener: OnDrawListener? = null

    fun setOnDrawListener(listener: OnDrawListener?) {
        onDrawListener = listener
    }

    public override fun dispatchDraw(canvas: Canvas) {
        // The parent draws its children first, so the listener sees the complete canvas; with no
        // listener set, nothing extra happens.
        super.dispatchDraw(canvas)
        onDrawListener?.onDraw(canvas)
    }
}
