/*
 * A ConstraintLayout that refuses every touch event while it is not clickable, so neither it nor
 * its children receive them. When it is clickable, events are dispatched as usual.
 */
package com.zenbefen.android.lib_architecture.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

class NewsDetailViewWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (!isClickable) {
            false
        } else super.dispatchTouchEvent(ev)
    }
}
