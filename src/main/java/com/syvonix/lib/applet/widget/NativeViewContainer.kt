package com.syvonix.lib.applet.widget

import android.content.Context
import android.widget.FrameLayout

/**
 * The layer of a page that holds its native views (canvases, cameras, players, maps), each placed
 * by its own layout params over the page's web view.
 */
open class NativeViewContainer(context: Context) : FrameLayout(context)
