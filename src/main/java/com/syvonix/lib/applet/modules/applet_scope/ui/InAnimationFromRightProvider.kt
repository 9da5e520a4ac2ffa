/*
 * Builds the slide-in animation. Each call creates a new translation that starts one full own
 * width to the right and ends in place, with no vertical movement. It uses the dialog's shared
 * interpolator and duration.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

internal class InAnimationFromRightProvider(
    private val dialog: AppletScopeDialog
) : () -> TranslateAnimation {

    override fun invoke(): TranslateAnimation {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f
        )
        animation.interpolator = dialog.animationInterpolator
        animation.duration = dialog.animationDuration
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            // Clearing isInAnimation marks the transition as finished; unlike the slide-out, the
            // flag is cleared as soon as the slide ends.
            override fun onAnimationEnd(animation: Animation?) {
                dialog.isInAnimation = false
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
        return animation
    }

}
