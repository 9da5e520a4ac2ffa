/*
 * Translates a canvas globalCompositeOperation name into an Android transfer mode and wraps it in
 * a draw step that sets the paint's xfermode. Later drawing with that paint then composites by the
 * chosen PorterDuff rule.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

/**
 * Bound to one Canvas2DContext, it works as a function from a method and its arguments to a step;
 * only argument 0 is read.
 */
internal class GlobalCompositeOperationFactory(private val canvas2DContext: Canvas2DContext): (String, JSONArray) -> DrawStep {
    /**
     * Every name, including one read from a missing argument, gets a mode, so a step is always
     * built.
     */
    override fun invoke(method: String, data: JSONArray): DrawStep {
        // Matching is exact and case-sensitive. "Multiply", " xor" with a leading space, and
        // unlisted canvas names such as "copy" all take the SRC branch.
        return Canvas2DContext.CreateExtraAction.builder<PorterDuffXfermode> {
                    // Maps canvas composite operation names to PorterDuff modes, and "lighter"
                    // becomes ADD. A missing, unlisted or misspelled name falls back to SRC, which
                    // replaces the destination instead of blending over it.
                    val mode = when (data.optString(0)) {
                        "destination-out" -> PorterDuff.Mode.DST_OUT
                        "source-in" -> PorterDuff.Mode.SRC_IN
                        "darken" -> PorterDuff.Mode.DARKEN
                        "source-out" -> PorterDuff.Mode.SRC_OUT
                        "overlay" -> PorterDuff.Mode.OVERLAY
                        "screen" -> PorterDuff.Mode.SCREEN
                        "source-atop" -> PorterDuff.Mode.SRC_ATOP
                        "source-over" -> PorterDuff.Mode.SRC_OVER
                        "xor" -> PorterDuff.Mode.XOR
                        "lighten" -> PorterDuff.Mode.LIGHTEN
                        "lighter" -> PorterDuff.Mode.ADD
                        "multiply" -> PorterDuff.Mode.MULTIPLY
                        "destination-in" -> PorterDuff.Mode.DST_IN
                        "destination-atop" -> PorterDuff.Mode.DST_ATOP
                        "destination-over" -> PorterDuff.Mode.DST_OVER
                        else -> PorterDuff.Mode.SRC
                    }
                    // The xfermode is built once when the step is created, and each draw assigns
                    // that same instance to the paint.
                    PorterDuffXfermode(mode)
                }
                .onDraw { canvas, style, xfermode ->
                    style.xfermode = xfermode
                }
                .createStep(canvas2DContext)
    }
}
