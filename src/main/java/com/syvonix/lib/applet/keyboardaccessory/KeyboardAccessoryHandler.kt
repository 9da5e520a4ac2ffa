/*
 * Declares how a page's keyboard accessories are managed. The page inserts, updates and removes
 * them by JSON params and a callback id, and each accessory is shown or hidden against its input
 * id.
 */
package com.syvonix.lib.applet.keyboardaccessory

/**
 * The page's keyboard accessories (views over the keyboard, one per input): the page's
 * insert/update/remove calls, and showing them with the keyboard.
 */
internal interface KeyboardAccessoryHandler {

    fun updateKeyboardAccessory(paramsJson: String?, callbackId: String?)

    fun removeKeyboardAccessory(paramsJson: String?, callbackId: String?)

    fun insertKeyboardAccessory(bottomOffset: Int, paramsJson: String?, callbackId: String?)

    /**
     * Returns whether an accessory was shown for the given input, placed at bottomOffset.
     */
    fun showKeyboardAccessory(inputId: Long, bottomOffset: Int): Boolean

    fun hideKeyboardAccessory(inputId: Long)

    fun getKeyboardAccessory(inputId: Long): KeyboardAccessoryView?

    fun getMaxVisibleHeight(): Int

    fun onDestroy()
}
