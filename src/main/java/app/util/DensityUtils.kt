/*
 * Wraps one broadcast receiver, registered on the given activity, for ACTION_CLOSE_SYSTEM_DIALOGS.
 * When such a broadcast carries a reason extra, the listener gets the activity's package name. The
 * registered flag makes startListen and stopListen idempotent. The receiver stays registered on
 * the activity until stopListen, so the two calls should be paired with the screen's lifecycle.
 */
package app.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * Listens, while a screen with a float is shown, for the user leaving it through the home or
 * recent-apps key (the system's close-dialogs broadcast) and tells the listener the app's package.
 */
class DensityUtils private constructor(private val activity: Activity) {
    interface CalendarEvent {
        fun onEvent(packageName: String?)
    }

    private var listener: CalendarEvent? = null
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts without a reason extra are ignored, and the reason's value is not passed
            // on.
            if (intent?.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS && intent.getStringExtra("reason") != null) {
                listener?.onEvent(activity.packageName)
            }
        }
    }

    fun setListener(listener: CalendarEvent) {
        this.listener = listener
    }

    fun startListen() {
        if (registered) return
        val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        // The registerReceiver overload with flags exists from API 33; RECEIVER_EXPORTED lets this
        // broadcast, which is sent from outside the app, arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            activity.registerReceiver(receiver, filter)
        }
        registered = true
    }

    fun stopListen() {
        if (!registered) return
        // unregisterReceiver throws for a receiver that is not registered, and the flag check
        // prevents that.
        activity.unregisterReceiver(receiver)
        registered = false
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity): DensityUtils = DensityUtils(activity)
    }
}
