/*
 * Maps canvas API method names to factories that build paint-changing draw steps. Most entries
 * wrap a dedicated factory made by the extension functions below, while a few builders are written
 * inline. Each inline builder supplies its value from the call's JSON arguments, and its onDraw
 * block applies that value to the paint during drawing. paintFactoryMapInit is the entry point
 * that produces the map for a context.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Paint
import com.syvonix.lib.applet.page.components.canvas._2d.step.OnDrawActionFactory

/**
 * Each invocation builds a new map and constructs a new factory object for every entry, so keeping
 * the returned map avoids rebuilding them.
 */
internal class PaintFactoryMap(private val context: Canvas2DContext): () -> Map<String, OnDrawActionFactory> {

    /**
     * Exposes the wrapped context to the factories that receive this wrapper instead of the
     * context itself.
     */
    val canvas2D: Canvas2DContext get() = context

    /**
     * In each inline entry, the builder lambda reads the first argument with optString(0), and the
     * onDraw block sets the matching paint property when the step runs.
     */
    override fun invoke(): Map<String, OnDrawActionFactory> = mapOf(
        "setStrokeStyle" to context.factory(context.strokeStyleFactory()),
        "setFillStyle" to context.factory(context.fillStyleFactory()),
        "setLineWidth" to context.factory(context.lineWidthFactory()),
        "setFont" to context.factory(context.fontFactory()),
        "setFontSize" to context.factory(context.fontSizeFactory()),
        "setFontStyle" to context.factory { method, data ->
            Canvas2DContext.CreateExtraAction.builder { data.optString(0) }
                .onDraw { canvas, paint, fontStyle ->
                    paint.setFontStyle(fontStyle)
                }
                .createStep(context)
        },
        "setFontFamily" to context.factory { method, data ->
            Canvas2DContext.CreateExtraAction.builder { data.optString(0) }
                .onDraw { canvas, paint, fontFamily ->
                    paint.setFontFamily(fontFamily)
                }
                .createStep(context)
        },
        "setFontWeight" to context.factory { method, data ->
            Canvas2DContext.CreateExtraAction.builder { data.optString(0) }
                .onDraw { canvas, paint, fontWeight ->
                    paint.setFontWeight(fontWeight)
                }
                .createStep(context)
        },
        "setLineCap" to context.factory { method, data ->
            Canvas2DContext.CreateExtraAction.builder { data.optString(0) }
                .onDraw { canvas, paint, lineCap ->
                    if (lineCap in Canvas2DContext.LINE_CAPS) {
                        // Only names in LINE_CAPS are applied, and any other value leaves the cap
                        // unchanged. For example, "round" upper-cases to ROUND and maps to
                        // Paint.Cap.ROUND. valueOf throws if a listed name has no matching enum
                        // constant.
                        paint.strokeCap = Paint.Cap.valueOf(lineCap.uppercase())
                    }
                }
                .createStep(context)
        },
        "setLineDash" to context.factory(context.lineDashFactory()),
        "setLineJoin" to context.factory(context.lineJoinFactory()),
        "setMiterLimit" to context.factory(context.miterLimitFactory()),
        "setShadow" to context.factory(context.shadowFactory()),
        "setTextAlign" to context.factory(context.textAlignFactory()),
        "setTextBaseline" to context.factory(context.textBaselineFactory()),
        "setGlobalAlpha" to context.factory(context.globalAlphaFactory()),
        "setGlobalCompositeOperation" to context.factory(context.globalCompositeOperationFactory()),

        "setLineDashOffset" to context.factory(context.lineDashOffsetFactory())
    )
}

/**
 * Creates a fresh PaintFactoryMap for the context and returns its map.
 */
internal fun paintFactoryMapInit(context: Canvas2DContext): Map<String, OnDrawActionFactory> = PaintFactoryMap(context)()

/**
 * Each extension creates a new factory on every call. Stroke style, line dash, line join, miter
 * limit, shadow, text align and text baseline receive a new PaintFactoryMap wrapping this context;
 * the other seven receive the context directly.
 */
internal fun Canvas2DContext.strokeStyleFactory() = StrokeStyleFactory(PaintFactoryMap(this))
internal fun Canvas2DContext.fillStyleFactory() = FillStyleFactory(this)
internal fun Canvas2DContext.lineWidthFactory() = LineWidthFactory(this)
internal fun Canvas2DContext.fontFactory() = FontFactory(this)
internal fun Canvas2DContext.fontSizeFactory() = FontSizeFactory(this)
internal fun Canvas2DContext.lineDashFactory() = LineDashFactory(PaintFactoryMap(this))
internal fun Canvas2DContext.lineJoinFactory() = LineJoinFactory(PaintFactoryMap(this))
internal fun Canvas2DContext.miterLimitFactory() = MiterLimitFactory(PaintFactoryMap(this))
internal fun Canvas2DContext.shadowFactory() = ShadowFactory(PaintFactoryMap(this))
internal fun Canvas2DContext.textAlignFactory() = TextAlignFactory(PaintFactoryMap(this))
internal fun Canvas2DContext.textBaselineFactory() = TextBaselineFactory(PaintFactoryMap(this))
internal fun Canvas2DContext.globalAlphaFactory() = GlobalAlphaFactory(this)
internal fun Canvas2DContext.globalCompositeOperationFactory() = GlobalCompositeOperationFactory(this)
internal fun Canvas2DContext.lineDashOffsetFactory() = LineDashOffsetFactory(this)
