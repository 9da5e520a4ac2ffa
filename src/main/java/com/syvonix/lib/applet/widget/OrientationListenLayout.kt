/*
 * A FrameLayout that reports orientation changes to an optional listener. Each constructor stores
 * the current resources orientation. onConfigurationChanged compares each incoming configuration
 * with that stored value, so the listener fires only when the orientation itself changes. Other
 * configuration changes are ignored.
 */
package com.syvonix.lib.applet.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout

open class OrientationListenLayout : FrameLayout {

    interface OnOrientationChangedListener {
        fun onOrientationChanged(orientation: Int)
    }

    constructor(context: Context) : super(context) {
        orientation = this.context.resources.configuration.orientation
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = this.context.resources.configuration.orientation
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = this.context.resources.configuration.orientation
    }

    /**
     * This initializer runs before each constructor body, so the 0 is replaced at once by the real
     * orientation from the resources.
     */
    private var orientation: Int = 0

    private var listener: OnOrientationChangedListener? = null

    fun setOnOrientationChangedListener(listener: OnOrientationChangedListener?) {
        this.listener = listener
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        val newOrientation = newConfig.orientation
        // A configuration change that keeps the same orientation leaves the state alone and makes
        // no callback.
        if (orientation != newOrientation) {
            orientation = newOrientation
            listener?.onOrientationChanged(newOrientation)
        }
    }
}
