/*
 * Maps a boolean onto GONE or VISIBLE, never INVISIBLE.
 */
package app.view

import android.view.View

/**
 * Hides the view (GONE) when gone is true, shows it otherwise.
 */
fun View.setGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}
