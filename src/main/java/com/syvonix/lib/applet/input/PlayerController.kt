/*
 * Declares size, an optional TextAreaConfirmBar renderer, rotation and release.
 */
package com.syvonix.lib.applet.input

interface PlayerController {
    val width: Int
    val height2: Int

    val renderer: TextAreaConfirmBar?

    fun setRotation(rotation: Int)

    fun release()
}
