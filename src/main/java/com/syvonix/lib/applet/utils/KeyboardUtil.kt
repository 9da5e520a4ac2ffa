/*
 * Hides and shows the soft keyboard through the input method service.
 */
package com.syvonix.lib.applet.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard.
 */
object KeyboardUtil {

    /**
     * Null when the service is missing or of another type, which makes every caller a no-op.
     */
    private fun inputMethodManager(context: Context): InputMethodManager? =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    /**
     * Hides the keyboard of the focused view of the activity the context belongs to; a context
     * that is no activity has no window to hide it from.
     */
    @JvmStatic
    fun hideKeyboard(context: Context) {
        val activity = context as? Activity ?: return
        hideSoftInput(activity)
    }

    /**
     * Hides the keyboard shown for view, or, without one, for the activity's focused view or its
     * content.
     */
    @JvmStatic
    @JvmOverloads
    fun hideSoftInput(activity: Activity, view: View? = null) {
        // Tries the given view, then the focused view, then the window's root view; with none of
        // them it returns without hiding.
        val target = view ?: activity.currentFocus ?: activity.window?.decorView ?: return
        inputMethodManager(activity)?.hideSoftInputFromWindow(target.windowToken, 0)
    }

    /**
     * Focuses view and shows the keyboard for it.
     */
    @JvmStatic
    fun showSoftInput(view: View) {
        view.requestFocus()
        // Focus is requested first so the keyboard attaches to this view; SHOW_IMPLICIT asks for
        // it without forcing it.
        inputMethodManager(view.context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
