/*
 * Frame layout that passes setLayoutTransition to FrameLayout except on one exact SDK, brand and
 * product combination, where the call is dropped.
 */
package com.syvonix.lib.applet.page

import android.animation.LayoutTransition
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

class TransitionFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    override fun setLayoutTransition(transition: LayoutTransition?) {
        // Layout transitions are skipped on the GiONEE GN9008 running API 22
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
                && Build.BRAND == "GiONEE"
                && Build.PRODUCT == "GN9008") {
            // Returning before super keeps whatever transition was already set, so even a null
            // passed here changes nothing on that device.
            return
        }

        super.setLayoutTransition(transition)
    }
}
