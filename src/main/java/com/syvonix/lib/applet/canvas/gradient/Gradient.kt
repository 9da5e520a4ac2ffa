/*
 * Base for canvas gradients: color stops are kept in the order they are added and exposed as
 * parallel color and offset arrays, which subclasses read in createShader. Stops are neither
 * sorted nor checked, so index i of getColors always pairs with index i of getOffsets. DEFAULT is
 * a placeholder whose createShader always throws IllegalArgumentException.
 */
package com.syvonix.lib.applet.canvas.gradient

import android.graphics.Shader
import java.util.UUID

abstract class Gradient {

    class ColorStop(val offset: Float, val color: Int)

    private val id: String = UUID.randomUUID().toString()

    private val stops: ArrayList<ColorStop> = ArrayList()

    fun addColorStop(offset: Float, color: Int) {
        stops.add(ColorStop(offset, color))
    }

    fun getColors(): IntArray {
        val size = stops.size
        val colors = IntArray(size)
        for (index in 0 until size) {
            colors[index] = stops[index].color
        }
        return colors
    }

    fun getOffsets(): FloatArray {
        val size = stops.size
        val offsets = FloatArray(size)
        for (index in 0 until size) {
            offsets[index] = stops[index].offset
        }
        return offsets
    }

    abstract fun createShader(): Shader

    companion object {
        val DEFAULT: Gradient = object : Gradient() {
            override fun createShader(): Shader {
                throw IllegalArgumentException("DO NOT USE THIS, REPLACE THIS WITH OTHER CanvasGradient")
            }
        }
    }

}
