/*
 * Names the page transitions and maps a transition name to its animation resources; getAnimations
 * builds on parse.
 */
package com.zenbefen.android.lib_base.constants

import com.zenbefen.android.lib_base.R

/**
 * How a page is brought on screen: pushed from the right, presented from the bottom (also as a
 * floating sheet), faded, or with no animation; tab pages switch in place.
 */
enum class PageTransitionType {
    none, push, present, presentFloat, fade, tab;

    companion object {
        /**
         * Unknown or empty names give push when defaultPush is set, none otherwise.
         */
        @JvmStatic
        fun parse(value: String?, defaultPush: Boolean): PageTransitionType {
            // Matching is by exact, case-sensitive name: "push" gives push, while "Push" or null
            // gives the default.
            return values().firstOrNull { it.name == value } ?: if (defaultPush) push else none
        }

        /**
         * The enter and exit animations ("enterAnim", "exitAnim") for opening (isOpen) or closing a page
         * shown with the named transition; 0 means no animation.
         */
        @JvmStatic
        fun getAnimations(value: String?, isOpen: Boolean): Map<String, Int> {
            // parse with defaultPush false, so an unknown name falls to none and gives 0 and 0.
            val (enter, exit) = when (parse(value, false)) {
                // Opening gives enter transition_right_in and exit stay_still; closing gives
                // stay_still and transition_right_out.
                push -> if (isOpen) R.anim.transition_right_in to R.anim.stay_still else R.anim.stay_still to R.anim.transition_right_out
                present, presentFloat -> if (isOpen) R.anim.transition_bottom_in to R.anim.stay_still else R.anim.stay_still to R.anim.transition_bottom_out
                // fade uses the same pair whether opening or closing.
                fade -> R.anim.alpha_in_normal to R.anim.alpha_out_normal
                none, tab -> 0 to 0
            }
            return mapOf("enterAnim" to enter, "exitAnim" to exit)
        }
    }
}
