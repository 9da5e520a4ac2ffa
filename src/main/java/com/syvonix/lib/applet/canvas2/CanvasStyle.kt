/*
 * Holds a canvas's width and height strings and reports each change to the callback it was given.
 * The caller receives the updated style and the name of the property that changed.
 */
package com.syvonix.lib.applet.canvas2

import com.syvonix.lib.applet.canvas.binding.BindingTarget
import com.syvonix.lib.applet.canvas.canvas2.binding.annotations.FieldBinding
import com.syvonix.lib.applet.render.dimension.DimensionProvider

class CanvasStyle(
    private val onStyleChange: (CanvasStyle, String) -> Unit
) : DimensionProvider, BindingTarget {

    companion object Defaults

    @FieldBinding(binding = true)
    override var width: String = ""
        /**
         * Only this class can assign the value, and each assignment calls the callback even if the
         * value is unchanged.
         */
        private set(value) {
            field = value
            onStyleChange(this, "width")
        }

    @FieldBinding(binding = true)
    override var height: String = ""
        private set(value) {
            field = value
            onStyleChange(this, "height")
        }

}
