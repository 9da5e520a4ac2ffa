/*
 * Both callbacks have empty default bodies, so an observer overrides only the one it needs.
 */
package com.syvonix.lib.applet.page

/**
 * Told by a keyboard height provider when the orientation changes and when the soft keyboard's
 * height changes (0 when it is hidden).
 */
interface KeyboardObserver {

    fun onKeyboardHeightChanged(height: Int, orientation: Int) {}

    fun onKeyboardChanged(height: Int, orientation: Int, isShown: Boolean) {}
}
