/*
 * A foreground service started and stopped through the companion's start and stop. Each start
 * command posts a low-importance notification with the app's icon and label and promotes the
 * service to the foreground; the system does not restart the service if it kills it.
 */
package com.syvonix.lib.applet.sdk.location

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

/**
 * Keeps the applet's process in the foreground, with a notification, while an applet locates in
 * the background.
 */
class FinAppLocationForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels need Android O or later; creating a channel that already exists does not
            // add a second one.
            manager.createNotificationChannel(NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(this, CHANNEL)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        val notification = builder.setSmallIcon(applicationInfo.icon).setContentTitle(applicationInfo.loadLabel(packageManager)).build()
        // This runs on every start command; repeat calls reuse the same notification id, so only
        // one notification stays shown.
        startForeground(NOTIFICATION_ID, notification)
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL = "applet_location"
        private const val NOTIFICATION_ID = 0x10c

        fun start(context: Context) {
            context.startService(Intent(context, FinAppLocationForegroundService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, FinAppLocationForegroundService::class.java))
        }
    }
}
