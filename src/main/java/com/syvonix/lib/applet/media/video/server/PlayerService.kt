/*
 * Runs the applet's players in a bound service whose binder is created once, on first bind. start
 * launches the service from an activity with a flag extra. The foreground helpers either start the
 * service on itself or stop foreground, removing its notification.
 */
package com.syvonix.lib.applet.media.video.server

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.IBinder

/** The service the applet's video players play in; its binder hands them out. */
class PlayerService : Service() {

    private val binder by lazy { PlayerBinder(this) }

    override fun onBind(intent: Intent?): IBinder = binder

    /** Keeps the service in the foreground while a player shows its notification. */
    fun startNormalForeground() {
        startService(Intent(this, PlayerService::class.java))
    }

    fun destroyNormalForeground() {
        stopForeground(true)
    }

    companion object {
        fun start(activity: Activity, isEmbedVideoPlayerWording: Boolean) {
            activity.startService(Intent(activity, PlayerService::class.java)
                    .putExtra("isEmbedVideoPlayerWording", isEmbedVideoPlayerWording))
        }
    }
}
