/*
 * Either branch sets visibility outright, so INVISIBLE is never produced.
 */
package ext

import android.view.View

/** Hides the view (GONE) when gone is true, shows it otherwise. */
fun View.goneIf(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}
