/*
 * Top-level helpers set the visibility of any number of views at once, skipping nulls; the View
 * extensions do the same for a single view.
 */
package app.util

import android.view.View

fun visible(vararg views: View?) {
    views.forEach { it?.visibility = View.VISIBLE }
}

fun gone(vararg views: View?) {
    views.forEach { it?.visibility = View.GONE }
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}
