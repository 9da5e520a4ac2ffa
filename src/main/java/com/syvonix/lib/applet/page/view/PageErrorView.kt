/*
 * A centred text view whose click hides it and calls onRetry, but only while setRetryVisible(true)
 * is in effect.
 */
package com.syvonix.lib.applet.page.view

import android.content.Context
import android.view.Gravity
import android.widget.TextView

/**
 * The error a page shows over its content: its title (the error text with its code) and, for
 * errors that can pass on a second try, a tap that retries the page.
 */
internal class PageErrorView(context: Context) : TextView(context) {

    /** What a tap does while the retry is offered. */
    var onRetry: (() -> Unit)? = null

    var isRetryVisible: Boolean = false
        private set

    var title: CharSequence
        get() = text
        set(value) {
            text = value
        }

    init {
        gravity = Gravity.CENTER
        // setOnClickListener makes the view clickable, so until setRetryVisible is first called,
        // taps are taken but do nothing.
        setOnClickListener {
            if (isRetryVisible) {
                // The view hides itself before calling onRetry, so showing the error again is up
                // to whoever handles the retry.
                visibility = GONE
                onRetry?.invoke()
            }
        }
    }

    fun setRetryVisible(visible: Boolean) {
        isRetryVisible = visible
        // Clickability follows the retry flag, so taps are not consumed while no retry is offered.
        isClickable = visible
    }
}
