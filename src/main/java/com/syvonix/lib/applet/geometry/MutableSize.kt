/*
 * Width and height that can change in place; isEmpty is true when either is zero.
 */
package com.syvonix.lib.applet.geometry

import com.syvonix.lib.applet.utils.Size

data class MutableSize(var width: Int, var height: Int) {

    fun toSize(): Size {
        return Size(width, height)
    }

    fun isEmpty(): Boolean {
        return width * height == 0
    }

}
