/*
 * Copies only the a, b, c and d components of MatrixArgs onto the context, and sets no
 * translation.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object MatrixApplier2 {
    fun applyMatrix(context2D: WebCanvasContext2D, matrix: MatrixArgs) {
        context2D.setA(matrix.a)
        context2D.setB(matrix.b)
        context2D.setC(matrix.c)
        context2D.setD(matrix.d)
    }
}
