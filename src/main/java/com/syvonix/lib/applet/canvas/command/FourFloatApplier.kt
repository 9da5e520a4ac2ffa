package com.syvonix.lib.applet.canvas.command

/**
 * The four parsed floats are forwarded in x, y, width, height order.
 */
fun applyFourFloats(context2D: CanvasContext, value: FourFloats) {
    with(value){
        context2D.rect(x,y,width,height)
    }
}
