/*
 * Singleton factory that returns a new identity Matrix on each call, so callers never share one
 * instance.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Matrix

internal object PathFactoryMap2Lambda3Matrix : () -> Matrix {



    operator override fun invoke(): Matrix {
        return Matrix()
    }
}
