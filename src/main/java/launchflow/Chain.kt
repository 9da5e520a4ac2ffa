package launchflow

import android.view.ViewGroup

/**
 * What the launch interceptors share: the container they draw into, and the system splash screen
 * view when the chain was started from its exit animation.
 */
class Chain(val container: ViewGroup, val splashScreenView: Any? = null)
