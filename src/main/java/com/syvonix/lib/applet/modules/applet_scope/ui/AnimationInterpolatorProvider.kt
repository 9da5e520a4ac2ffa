/*
 * Hands out a new accelerate-decelerate interpolator on every call, so animations never share one
 * instance.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.view.animation.AccelerateDecelerateInterpolator

object AnimationInterpolatorProvider : () -> AccelerateDecelerateInterpolator {

    override fun invoke(): AccelerateDecelerateInterpolator {
        return AccelerateDecelerateInterpolator()
    }
}
