package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.OnDrawActionFactory

/**
 * Maps each path command name to the draw-action factory the context builds for it; lookups by a
 * name not listed here find nothing.
 */
internal class Canvas2DContextPathFactoryMap2(
    private val canvas2DContext: Canvas2DContext
) : () -> Map<String, OnDrawActionFactory> {
    override fun invoke(): Map<String, OnDrawActionFactory> {
        // A fresh map is built on every call, and each action receives this instance as its owner.
        return mapOf(
            "strokePath" to canvas2DContext.factory(
                StrokePath(this)
            ),
            "fillPath" to canvas2DContext.factory(
                FillPath(this)
            ),
            "clip" to canvas2DContext.factory(
                Clip(this)
            ),
            "state" to canvas2DContext.factory(
                State(this)
            ),
            "beginPath" to canvas2DContext.factory(
                BeginPath(this)
            ),
            "closePath" to canvas2DContext.factory(
                ClosePath(this)
            ),
            "moveTo" to canvas2DContext.factory(
                MoveTo(this)
            ),
            "lineTo" to canvas2DContext.factory(
                LineTo(this)
            ),
            "rect" to canvas2DContext.factory(
                Rect(this)
            ),
            "arc" to canvas2DContext.factory(
                Arc(this)
            ),
            "arcTo" to canvas2DContext.factory(
                ArcTo(this)
            ),
            "bezierCurveTo" to canvas2DContext.factory(
                BezierCurveTo(this)
            ),
            "quadraticCurveTo" to canvas2DContext.factory(
                QuadraticCurveTo(this)
            )
        )
    }
}
