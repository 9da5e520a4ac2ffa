/*
 * A float width and height that callers update in place rather than replacing the object.
 */
package com.syvonix.lib.applet.utils

/**
 * A width and height in floating point that can be changed in place.
 */
class MutableSizeF(var width: Float, var height: Float) {

    fun set(width: Float, height: Float) {
        this.width = width
        this.height = height
    }

    override fun toString(): String = "MutableSizeF(width=$width, height=$height)"
}
