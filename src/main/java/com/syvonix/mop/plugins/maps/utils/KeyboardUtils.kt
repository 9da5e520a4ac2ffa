/*
 * Hiding uses the window token of a view, either the activity's focused view or one the caller
 * gives. Showing first focuses the view, then asks the InputMethodManager to open the keyboard for
 * it.
 */
package com.syvonix.mop.plugins.maps.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard for the plug-in's search fields.
 */
object KeyboardUtils {

    /**
     * Hides the keyboard of whatever view has the focus in the activity; nothing happens when no
     * view has it.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        hideKeyboard(view)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        // as? yields null if the service is not an InputMethodManager, and the call below is then
        // skipped.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Focuses the view first, as the keyboard opens only for the focused view.
     */
    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // SHOW_IMPLICIT marks the request as not made explicitly by the user, so the system may
        // decline it or close the keyboard on its own.
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
