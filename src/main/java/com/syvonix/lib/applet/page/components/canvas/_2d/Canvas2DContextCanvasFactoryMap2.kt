/*
 * Builds a table from each 2D canvas command name to the factory that makes its draw step. Inside
 * with(context), helpers such as factory, newStep, onDrawOnly and the state fields resolve against
 * the wrapped context. Save pushes a MyPaint onto savedPaints and the canvas save count onto
 * saveCountStack. Restore pops both stacks together, so their depths must stay equal. Transform
 * commands read their JSON arguments into an extra value, and onDraw later applies that value to
 * the canvas.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import com.syvonix.lib.applet.modules.ext.orDefault
import com.syvonix.lib.applet.page.components.canvas._2d.Canvas2DContext.CreateExtraAction
import com.syvonix.lib.applet.page.components.canvas._2d.Canvas2DContext.Transform
import com.syvonix.lib.applet.page.components.canvas._2d.step.OnDrawActionFactory

internal class Canvas2DContextCanvasFactoryMap2(
    private val context: Canvas2DContext
) : () -> Map<String, OnDrawActionFactory> {

    /**
     * Gives the wrapped context a name that the createStep calls inside the with block below can
     * pass on.
     */
    val context2D: Canvas2DContext get() = context

    override fun invoke(): Map<String, OnDrawActionFactory> {
        return with(context) {
            mapOf(
                "setSize" to factory(SizeStepFactory(this@Canvas2DContextCanvasFactoryMap2)),
                "clearRect" to factory(ClipStepFactory(this@Canvas2DContextCanvasFactoryMap2)),
                "fillText" to factory(FillTextStepFactory(this@Canvas2DContextCanvasFactoryMap2)),
                "strokeText" to factory(StrokeTextStepFactory(this@Canvas2DContextCanvasFactoryMap2)),
                "save" to factory { _, _ ->
                    CreateExtraAction.builder { MyPaint() }
                        .onDraw { canvas, paint, t ->
                            t.set(paint)
                            savedPaints.push(t)
                            // Canvas.save returns the save count that restore later hands to
                            // restoreToCount; both pushes happen together so the stacks stay
                            // paired.
                            onDrawStates.saveCountStack.push(canvas.save())
                        }.createStep(context2D)
                },
                "restore" to factory { _, _ ->
                    onDrawOnly { canvas, paint ->
                        if (savedPaints.isEmpty()) return@onDrawOnly
                        paint.set(savedPaints.pop())
                        val saveCount = onDrawStates.saveCountStack.pop()
                        // restoreToCount also undoes any later saves that are still open.
                        canvas.restoreToCount(saveCount)
                    }
                },
                "rotate" to factory { _, data ->
                    newStep(object : CreateExtraAction<Float>() {
                        override fun onCreateExtra(): Float {
                            // The argument is in radians and Canvas.rotate takes degrees: 3.14159
                            // gives about 180.
                            return Math.toDegrees(data.optDouble(0).orDefault(0)).toFloat()
                        }

                        override fun onDraw(canvas: Canvas, paint: MyPaint, degrees: Float) {
                            canvas.rotate(degrees)
                        }
                    })
                },
                "scale" to factory { _, data ->
                    CreateExtraAction.builder {
                        // JSONArray.optDouble gives NaN for a missing index, and unlike rotate, no
                        // default is applied here.
                        val scaleX = data.optDouble(0).toFloat()
                        val scaleY = data.optDouble(1).toFloat()
                        // Skew and translate are zero, so postSkew and postTranslate leave the
                        // matrix unchanged and only the scale takes effect.
                        Transform(scaleX, scaleY, 0f, 0f, 0f, 0f, Matrix())
                    }.onDraw { canvas, _, t ->
                        canvas.getMatrix(t.matrix)
                        t.matrix.postScale(t.scaleX, t.scaleY)
                        t.matrix.postSkew(t.skewX, t.skewY)
                        t.matrix.postTranslate(t.translateX * xScale, t.translateY * yScale)
                        canvas.setMatrix(t.matrix)
                    }.createStep(context2D)
                },
                "translate" to factory { _, data ->
                    newStep(object : CreateExtraAction<PointF>() {
                        override fun onCreateExtra(): PointF {
                            // Missing indices give NaN, as in scale.
                            return PointF(data.optDouble(0).toFloat(), data.optDouble(1).toFloat())
                        }

                        override fun onDraw(canvas: Canvas, paint: MyPaint, point: PointF) {
                            canvas.translate(point.x, point.y)
                        }
                    })
                },
                "setTransform" to factory(ScaledTransformStepFactory(this@Canvas2DContextCanvasFactoryMap2)),
                "transform" to factory(TransformStepFactory(this@Canvas2DContextCanvasFactoryMap2)),
                "drawImage" to factory(ImageStepFactory(this@Canvas2DContextCanvasFactoryMap2)),
                "preloadImage" to factory(UnsupportedStepFactory(this@Canvas2DContextCanvasFactoryMap2))
            )
        }
    }
}

/**
 * Each call builds a new map with new factory instances bound to this context.
 */
internal fun canvasFactoryMapInit(context: Canvas2DContext): Map<String, OnDrawActionFactory> =
    Canvas2DContextCanvasFactoryMap2(context)()
