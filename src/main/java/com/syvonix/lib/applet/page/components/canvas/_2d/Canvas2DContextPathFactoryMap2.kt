/*
 * Builds the lookup table that maps canvas path command names, such as "moveTo", "arc" or "clip",
 * to draw-action factories for one Canvas2DContext. Each entry wraps a factory object in
 * canvas2DContext.factory(...). The class is itself a function, so each invoke returns a newly
 * built map, and pathFactoryMapInit creates and invokes it in a single step. The "strokePath"
 * factory receives the context itself, while every other factory receives this map object, which
 * hands back that same context through canvas and owner.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.OnDrawActionFactory

internal class Canvas2DContextPathFactoryMap2(
    private val canvas2DContext: Canvas2DContext
) : () -> Map<String, OnDrawActionFactory> {

    /**
     * Returns the same context as owner, so factories built with this map can reach the context
     * through either property.
     */
    val canvas: Canvas2DContext get() = canvas2DContext

    val owner: Canvas2DContext get() = canvas2DContext
    /**
     * Builds a new map on each call, creating fresh factory instances for all thirteen command
     * names.
     */
    override fun invoke(): Map<String, OnDrawActionFactory> {
        return mapOf(
            "strokePath" to canvas2DContext.factory(
                PathStepFactory(canvas2DContext)
            ),
            "fillPath" to canvas2DContext.factory(
                FillPathFactory(this)
            ),
            "clip" to canvas2DContext.factory(
                ClipPathGroupFactory(this)
            ),
            "state" to canvas2DContext.factory(
                StateStepFactory(this)
            ),
            "beginPath" to canvas2DContext.factory(
                ResetPathFactory(this)
            ),
            "closePath" to canvas2DContext.factory(
                ClosePathFactory(this)
            ),
            "moveTo" to canvas2DContext.factory(
                MoveToFactory(this)
            ),
            "lineTo" to canvas2DContext.factory(
                LineToFactory(this)
            ),
            "rect" to canvas2DContext.factory(
                RectFactory(this)
            ),
            "arc" to canvas2DContext.factory(
                ArcFactory(this)
            ),
            "arcTo" to canvas2DContext.factory(
                ArcToFactory(this)
            ),
            "bezierCurveTo" to canvas2DContext.factory(
                BezierCurveToFactory(this)
            ),
            "quadraticCurveTo" to canvas2DContext.factory(
                QuadraticCurveToFactory(this)
            )
        )
    }
}

/**
 * Creates the map object for the given context and invokes it once, returning the finished
 * name-to-factory table.
 */
internal fun pathFactoryMapInit(context: Canvas2DContext): Map<String, OnDrawActionFactory> =
    Canvas2DContextPathFactoryMap2(context)()
