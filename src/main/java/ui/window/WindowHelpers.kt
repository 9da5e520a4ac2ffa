/*
 * Small context helpers that the window classes use to reach the activity window and the status
 * bar height.
 */
package ui.window

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.Window

/** The activity a context belongs to, unwrapping context wrappers, or null. */
internal fun Context.findActivity(): Activity? {
    var current: Context? = this
    while (current != null) {
        if (current is Activity) return current
        // The walk stops at the first base that is not a wrapper, so an application context gives
        // null.
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}

/** Height of the status bar in pixels, 0 when the system gives none. */
internal fun Context.statusBarHeight(): Int {
    // Looked up by name in the platform resources; 0 means it is absent.
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

/** The window the view is shown in: its activity's window. */
internal fun View.hostWindow(context: Context): Window? = context.findActivity()?.window
