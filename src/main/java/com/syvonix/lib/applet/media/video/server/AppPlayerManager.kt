/*
 * Manages the video players of one app inside the player service, along with the foreground media
 * notification for whichever player is showing. Players are keyed by page id and player id. When
 * removing a player empties the list, the manager removes itself from the binder; when the age
 * counter reaches 15, it first releases every player and then does the same. showNotify builds a
 * notification with a custom play/pause view and runs the service in the foreground under the app
 * id's hash; updateNotify reposts it under that id, and hideNotify stops it. Button taps arrive as
 * broadcasts that the receiver, filtered by app id, turns into pause, start or restart on the
 * showing player.
 */
package com.syvonix.lib.applet.media.video.server

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.widget.RemoteViews
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.media.video.player.VideoPlayer
import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.ext.registerReceiverCompat
import java.util.LinkedList

class AppPlayerManager(private val binder: PlayerBinder,
                       private val appId: String) {

    companion object {
        private const val TAG = "AppPlayerManager"
        private const val ACTION_REMOTE_CONTROL = "com.syvonix.lib.applet.media.video.remote.ACTION_REMOTE_CONTROL"
        /**
         * The extra key for the command code is the same string as the broadcast action.
         */
        private const val KEY_CODE = ACTION_REMOTE_CONTROL
        private const val KEY_APP_ID = "appId"
        private const val CODE_PAUSE = 1
        private const val CODE_PLAY = 2
    }

    @Volatile
    private var age = 0
    private val players = LinkedList<VideoPlayer>()
    private val service = binder.service

    private val notificationChannelId = "Media"
    private val notificationChannelName = "Media"
    private var notifyBuilder: Notification.Builder? = null
    private var showingPlayer: MediaPlayerProxy? = null

    /**
     * Both intents carry the app id, which the receiver compares before acting.
     */
    private val pauseIt = Intent(ACTION_REMOTE_CONTROL).putExtra(KEY_CODE, CODE_PAUSE).putExtra(KEY_APP_ID, appId)
    private val playIt = Intent(ACTION_REMOTE_CONTROL).putExtra(KEY_CODE, CODE_PLAY).putExtra(KEY_APP_ID, appId)
    /**
     * Pause and play use request codes derived from appId, so FLAG_UPDATE_CURRENT merges neither the
     * two PendingIntents nor those of other apps; FLAG_IMMUTABLE is needed from Android M on.
     */
    private val pendingPauseIt = PendingIntent.getBroadcast(service, appId.hashCode() * 2, pauseIt,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            })
    /**
     * With an appId hashCode of 10, pause uses request code 20 and play uses 21.
     */
    private val pendingPlayIt = PendingIntent.getBroadcast(service, appId.hashCode() * 2 + 1, playIt,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            })
    private val actionPause = Notification.Action(R.drawable.fin_ic_pause, "Pause", pendingPauseIt)
    private val actionPlay = Notification.Action(R.drawable.fin_ic_play, "Play", pendingPlayIt)

    /**
     * One RemoteViews instance is reused for every notification this manager posts, so each update
     * changes the same view.
     */
    private val remoteControlView = RemoteViews(service.packageName, R.layout.fin_applet_video_notification)

    private val remoteReceiver = object : BroadcastReceiver() {

        private var subscribed = false

        // Each manager registers for the same action, so the app id extra decides which one acts;
        // with no showing player the broadcast is ignored.
        override fun onReceive(context: Context?, intent: Intent?) {
            context ?: return
            val player = showingPlayer ?: return
            intent ?: return
            val action = intent.action ?: return
            if (intent.getStringExtra(KEY_APP_ID) != appId) return
            if (ACTION_REMOTE_CONTROL == action) {
                when (intent.getIntExtra(KEY_CODE, 0)) {
                    CODE_PAUSE -> {
                        player.pause()
                    }
                    CODE_PLAY -> {
                        // state 6: playback finished, so start over
                        if (player.state == 6) {
                            player.restart()
                        } else {
                            player.start()
                        }
                    }
                    else -> {}
                }
            }
        }

        fun subscribeRemoteControl() {
            // The subscribed flag makes repeated calls harmless, and the matching check in
            // unsubscribeRemoteControl avoids unregisterReceiver throwing on a receiver that is
            // not registered.
            if (subscribed)
                return
            service.registerReceiverCompat(this, IntentFilter(ACTION_REMOTE_CONTROL), broadcastPermission(service), null)
            subscribed = true
        }

        fun unsubscribeRemoteControl() {
            if (!subscribed)
                return
            service.unregisterReceiver(this)
            subscribed = false
        }
    }

    private fun startForeground(id: Int, notification: Notification) {
        // The foreground service type argument exists only from Android Q on, where this passes
        // the media-playback type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            service.startForeground(id, notification)
        }
    }

    private fun updateRemoteControlView(player: MediaPlayerProxy) {
        // State 4 gets a pause button wired to the pause intent; states 3, 5, 6 and 7 get a play
        // button wired to the play intent; any other state leaves the button as it was.
        when (player.state) {
            4 -> {
                remoteControlView.setImageViewResource(R.id.fin_applet_video_action_btn, R.drawable.fin_ic_pause)
                remoteControlView.setOnClickPendingIntent(R.id.fin_applet_video_action_btn, pendingPauseIt)
            }
            3, 5, 6, 7 -> {
                remoteControlView.setImageViewResource(R.id.fin_applet_video_action_btn, R.drawable.fin_ic_play)
                remoteControlView.setOnClickPendingIntent(R.id.fin_applet_video_action_btn, pendingPlayIt)
            }
            else -> {
                // ignore
            }
        }
    }

    fun ageIncrease() {
        age++
        if (age >= 15) {
            players.toList().forEach {
                it.release()
            }
            players.clear()
            binder.releaseAppPlayerManager(appId)
        }
    }

    fun getIPlayer(pageId: Int, playerId: String): VideoPlayer {
        // A repeated pageId and playerId pair returns the existing instance; otherwise a new
        // MediaPlayerProxy is created and kept.
        return players.find { it.pageId == pageId && it.playerId == playerId }
                ?: MediaPlayerProxy(pageId, playerId, this).also { players.add(it) }
    }

    fun hideNotify(player: MediaPlayerProxy) {
        // Only the player whose notification is showing can hide it.
        if (player != showingPlayer)
            return
        // Passing true removes the notification as the service leaves the foreground.
        service.stopForeground(true)
        remoteReceiver.unsubscribeRemoteControl()
        notifyBuilder = null
        showingPlayer = null
        destroyNormalForeground()
    }

    fun removeIPlayer(player: VideoPlayer) {
        players.remove(player)
        // Once the last player is removed, the manager drops out of the binder's map.
        if (players.isEmpty())
            binder.releaseAppPlayerManager(appId)
    }

    fun showNotify(player: MediaPlayerProxy, title: String?, cover: Bitmap?) {
        showingPlayer = player

        // The app's own icon serves as the small icon and, when no cover is given, is decoded as
        // the cover bitmap.
        val applicationInfo = service.packageManager.getApplicationInfo(service.packageName, 0)
        val smallIconId = applicationInfo.icon

        val notificationTitle: String = title ?: "No title"
        val notificationCover = cover ?: BitmapFactory.decodeResource(service.resources, smallIconId)

        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a channel is required; creating one again with the same id on each
            // call is allowed.
            val channel = NotificationChannel(
                    notificationChannelId, notificationChannelName,
                    NotificationManager.IMPORTANCE_DEFAULT)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            Notification.Builder(service, notificationChannelId)
        } else {
            Notification.Builder(service)
        }
        builder.setSmallIcon(smallIconId)

        remoteControlView.apply {
            setTextViewText(R.id.fin_applet_video_title, notificationTitle)
            setImageViewBitmap(R.id.fin_applet_video_cover, notificationCover)
            updateRemoteControlView(player)
        }
        // From Android N the custom view sits inside the system's decorated style; earlier
        // versions take it as the whole content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setStyle(Notification.DecoratedCustomViewStyle())
            builder.setCustomContentView(remoteControlView)
        } else {
            builder.setContent(remoteControlView)
        }
        notifyBuilder = builder

        // The notification id is the app id's hash, so updateNotify replaces this same
        // notification.
        startForeground(appId.hashCode(), builder.build())
        remoteReceiver.subscribeRemoteControl()
    }

    fun updateNotify(player: MediaPlayerProxy) {
        // Ignored for any player other than the one shown.
        if (player != showingPlayer)
            return
        notifyBuilder?.let {
            remoteControlView?.let { control ->
                updateRemoteControlView(player)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    it.setCustomContentView(control)
                    it.setStyle(Notification.DecoratedCustomViewStyle())
                } else {
                    it.setContent(control)
                }
                // Posting again under the same id refreshes the button without adding a second
                // notification.
                startForeground(appId.hashCode(), it.build())
            }
        }
    }

    fun ageDecrease() {
        age--
    }

    fun destroyNormalForeground() {
        service.destroyNormalForeground()
    }

    fun getContext(): Context {
        return service
    }

    /**
     * 视频播放器是否处于展示状态
     */
    fun isPlayerShowing(iPlayer: VideoPlayer) = showingPlayer != null && showingPlayer == iPlayer

    fun startNormalForeground() {
        service.startNormalForeground()
    }
}
