/*
 * Base for canvas views that render through RenderView, each subclass supplying the
 * DimensionProvider that sizes it.
 */
package com.syvonix.lib.applet.canvas

import android.content.Context
import com.syvonix.lib.applet.render.RenderView
import com.syvonix.lib.applet.render.dimension.DimensionProvider

/**
 * The view a game canvas draws on (on its render thread); its size follows its style.
 */
internal abstract class CanvasBaseView(context: Context) : RenderView(context) {

    abstract val style: DimensionProvider
}
