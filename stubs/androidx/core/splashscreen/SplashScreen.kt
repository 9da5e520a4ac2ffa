// Stand-in for androidx.core.splashscreen.SplashScreen. This host draws no system splash window, so there is no
// splash view to hand over: the exit-animation listener is kept but never called, and the keep-on-screen
// condition is not polled.
package androidx.core.splashscreen

import android.app.Activity
import android.view.View

class SplashScreen private constructor(private val activity: Activity) {
    fun interface OnExitAnimationListener {
        fun onSplashScreenExit(splashScreenViewProvider: SplashScreenViewProvider)
    }

    fun interface KeepOnScreenCondition {
        fun shouldKeepOnScreen(): Boolean
    }

    private var exitListener: OnExitAnimationListener? = null

    fun setOnExitAnimationListener(listener: OnExitAnimationListener) {
        exitListener = listener
    }

    fun setKeepOnScreenCondition(condition: KeepOnScreenCondition) {}

    companion object {
        /**
         * Installing applies no theme here; the library switches the activity to its
         * postSplashScreenTheme when installed.
         */
        @JvmStatic
        fun Activity.installSplashScreen(): SplashScreen = SplashScreen(this)
    }
}

/**
 * The splash screen's view and its removal.
 */
class SplashScreenViewProvider(val view: View) {
    val iconView: View get() = view

    fun remove() {
        (view.parent as? android.view.ViewGroup)?.removeView(view)
    }
}
