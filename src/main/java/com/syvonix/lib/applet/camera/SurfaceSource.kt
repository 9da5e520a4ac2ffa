/*
 * Provides a rendering Surface together with its Size.
 */
package com.syvonix.lib.applet.camera

import android.view.Surface
import com.syvonix.lib.applet.utils.Size

interface SurfaceSource {

    val surface: Surface

    val size: Size
}
