/*
 * Every method has an empty default body, so an implementer overrides only the keyboard events it
 * handles.
 */
package com.syvonix.lib.applet.page.components.keyboard

/**
 * A view that sits on the soft keyboard's top edge (the text area's confirm bar, the keyboard
 * accessory): moved with the keyboard, hidden or reset when the keyboard goes.
 */
interface KeyboardHost {

    fun setBottomOffset(bottomMargin: Int) {}

    fun hide() {}

    fun reset() {}
}
