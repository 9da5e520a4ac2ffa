/*
 * Adds a rectangle from FourFloats, passing the position first and then the width and height.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

fun applyFourFloats(context2D: WebCanvasContext2D, value: FourFloats) {
    with(value){
        context2D.rect(x,y,width,height)
    }
}
