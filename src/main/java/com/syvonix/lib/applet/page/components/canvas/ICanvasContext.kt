/*
 * Contract for a canvas drawing context bound to a V8 runtime, reporting its 2d or webgl type,
 * attributes, loss state and canvas.
 */
package com.syvonix.lib.applet.page.components.canvas

import com.eclipsesource.v8.V8

interface ICanvasContext {

    fun initV8Runtime(v8: V8)

    fun isV8RuntimeInitialized(): Boolean = false

    fun getCanvasType(): Type

    fun getContextAttributes(): Any

    fun isContextLost(): Boolean

    fun getICanvas(): ICanvas

    enum class Type(value: String) {
        TWO_D("2d"),
        WEBGL("webgl")
    }
}
