/*
 * Adds small helpers to views, text fields and activities: a dp-to-pixel converter, visibility
 * shortcuts, a throttled click listener, a text watcher reduced to one callback, and a finish that
 * skips screens already finishing.
 */
package com.zenbefen.android.factory.ext

import android.app.Activity
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText

/** dp in pixels of the screen, rounded. */
fun getDp(dp: Float): Int =
    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics))

fun View.gone() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

private const val CLICK_INTERVAL = 500L

/** A click listener that takes one click per half second, so a double tap acts once. */
fun View.safeClick(block: (View) -> Unit) {
    // Each call gets its own timestamp, held by this listener alone; starting it at 0 lets the
    // first click through.
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // Clicks at 0, 300 and 600 ms: the second is dropped and the third runs, because a dropped
        // click leaves last unchanged.
        if (now - last >= CLICK_INTERVAL) {
            last = now
            block(it)
        }
    }
}

/** Calls block with the field's text after each change. */
fun EditText.whenTextChanged(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            block(s?.toString() ?: "")
        }
    })
}

/** Finishes the screen unless it is already finishing. */
fun Activity.safeFinish() {
    if (!isFinishing) finish()
}
