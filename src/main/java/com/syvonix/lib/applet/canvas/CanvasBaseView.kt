package com.syvonix.lib.applet.canvas

import android.content.Context
import android.view.SurfaceView
import com.syvonix.lib.applet.render.dimension.DimensionProvider

/**
 * The view a game canvas draws on; its size follows its style.
 */
internal abstract class CanvasBaseView(context: Context) : SurfaceView(context) {

    abstract val style: DimensionProvider
}
