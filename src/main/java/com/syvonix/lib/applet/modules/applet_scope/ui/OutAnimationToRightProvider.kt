/*
 * Builds the slide-out animation, the reverse of the slide-in. Each call creates a translation
 * from the current place to one full own width to the right, with no vertical movement, using the
 * dialog's shared interpolator and duration.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.syvonix.lib.applet.utils.MainHandler

internal class OutAnimationToRightProvider(
    private val dialog: AppletScopeDialog
) : () -> TranslateAnimation {

    override fun invoke(): TranslateAnimation {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f
        )
        animation.interpolator = dialog.animationInterpolator
        animation.duration = dialog.animationDuration
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // isInAnimation is cleared 100 ms after the slide ends rather than at once, so the
                // flag stays set for a short margin past the visible motion.
                MainHandler.get().postDelayed({
                    dialog.isInAnimation = false
                }, 100)
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
        return animation
    }
}
