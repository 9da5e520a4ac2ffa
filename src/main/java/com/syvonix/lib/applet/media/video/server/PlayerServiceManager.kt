/*
 * Keeps one bound connection to PlayerService and caches player contexts by app id, page id and
 * player id. createPlayerContext returns the cached context, moves a reusable context from another
 * key, or fetches a VideoPlayer through the service binder. While a bind is pending, work waits in
 * onConnectedTasks and runs in order once onServiceConnected sets the binder. A cache entry whose
 * player is null marks a creation still in flight, so obtain and destroy calls on such an entry
 * wait in the same queue.
 */
package com.syvonix.lib.applet.media.video.server

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.IPlayerService
import com.syvonix.lib.applet.media.video.ImageLoaderConfig
import com.syvonix.lib.applet.media.video.player.VideoPlayer
import com.syvonix.lib.applet.media.video.player.PlayerContext
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.StorageUtil
import java.util.LinkedList

object PlayerServiceManager {

    private const val TAG = "PlayerServiceManager"

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            playerBinder = IPlayerService.Stub.asInterface(binder)
            try {
                // If linking fails, the binder is still used, but its death will not clear
                // playerBinder.
                playerBinder!!.asBinder().linkToDeath(deathRecipient, 0)
            } catch (ignored: Exception) {
            }
            // Queued callbacks run once the binder is set. Tasks are taken one at a time, so any
            // that a callback enqueues run in the same drain.
            while (onConnectedTasks.isNotEmpty()) {
                onConnectedTasks.poll()?.run()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Clearing the binder makes isReady false, so the next bindService call binds again once no
     * tasks are queued.
     */
    private val deathRecipient = IBinder.DeathRecipient {
        playerBinder = null
    }

    var playerBinder: IPlayerService? = null
        private set

    // Tasks waiting for the service connection to be established
    private var onConnectedTasks = LinkedList<Runnable>()

    private val playerCache = hashMapOf<Key, Wrapper>()

    /**
     * The binding branch of bindService queues its callback right after calling bindService, so a
     * non-empty queue stands for a pending connection until onServiceConnected drains it.
     */
    private fun isConnecting(): Boolean {
        return onConnectedTasks.isNotEmpty()
    }

    fun isReady(): Boolean {
        // A binder whose hosting process has died reports false here even before deathRecipient
        // clears it.
        return playerBinder?.asBinder()?.isBinderAlive == true
    }

    /**
     * In the embedded case, context must be an Activity, since it is cast for PlayerService.start.
     */
    private fun bindService(context: Context, isEmbedVideoPlayerWording: Boolean, onReady: (IPlayerService) -> Unit) {
        if (isReady()) {
            if (isEmbedVideoPlayerWording) {
                PlayerService.start(context as Activity, true)
            }
            onReady(playerBinder!!)
        } else if (isConnecting()) {
            // The binder is read only when the task runs, just after onServiceConnected has set
            // it.
            onConnectedTasks.add(Runnable {
                onReady(playerBinder!!)
            })
        } else {
            val bindIntent = Intent(context.applicationContext, PlayerService::class.java)
            bindIntent.putExtra("isEmbedVideoPlayerWording", isEmbedVideoPlayerWording)
            bindIntent.putExtra("isLogEnable", FLog.isEnableLog)
            context.applicationContext.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)
            if (isEmbedVideoPlayerWording) {
                PlayerService.start(context as Activity, true)
            } else {
                // The same intent is also started, so the service is started as well as bound.
                context.applicationContext.startService(bindIntent)
            }
            onConnectedTasks.add(Runnable {
                onReady(playerBinder!!)
            })
        }
    }

    private fun obtainPlayer(
            host: Host,
            pageId: Int,
            playerId: String,
            onGet: (VideoPlayer) -> Unit
    ) {
        val activity = host.activity
        // Any null along this chain, such as no current page, gives false.
        val isEmbedVideoPlayerWording = host.currentPage()?.pageCore?.embeddedManager?.videoPlayerActive ?: false
        bindService(activity, isEmbedVideoPlayerWording) { playerService ->
            val player = playerService.getPlayer(host.appId, pageId, playerId)
            // Each player is set up with this activity's image loader path before the caller
            // receives it.
            player.setup(ImageLoaderConfig(StorageUtil.getImageLoaderPath(activity)))
            onGet(player)
        }
    }

    fun createPlayerContext(
            host: Host,
            pageId: Int,
            playerId: String,
            surfaceId: String? = null,
            fromPlayerContext: PlayerContext? = null,
            onGet: (PlayerContext) -> Unit
    ) {
        val appId = host.appId
        val key = Key(appId, pageId, playerId)
        val value = playerCache[key]
        // If the entry exists but its player is still null because creation is pending, this
        // request's onGet is never called.
        if (value != null) {
            value.player?.let {
                onGet(it)
            }
        } else {
            // The empty wrapper goes in before any async work, so repeat calls, obtain and destroy
            // see the key as pending.
            playerCache[key] = Wrapper()
            // The surface ids are compared with ==, so two null surface ids also count as the same
            // surface.
            if (fromPlayerContext != null && fromPlayerContext.isReusable() && surfaceId == fromPlayerContext.surfaceId()) {
                // Reuse the given player context on the same surface under the new key
                val wrapper = playerCache[key]
                wrapper?.player = fromPlayerContext
                // The old entry is dropped so that the context lives only under the new key.
                playerCache.remove(Key(appId, fromPlayerContext.pageId(), fromPlayerContext.getPlayerId()))
                fromPlayerContext.unbind()
                fromPlayerContext.bindPageId(pageId)
                fromPlayerContext.bindPlayerId(playerId)
                fromPlayerContext.setReused(true)
                onGet(fromPlayerContext)
            } else {
                obtainPlayer(host, pageId, playerId) { player ->
                    val playerContext = PlayerContext(host, player)
                    // The wrapper is looked up again when the player arrives. If the key was
                    // removed meanwhile, the context is not stored, but onGet still receives it.
                    val wrapper = playerCache[key]
                    wrapper?.player = playerContext
                    onGet(playerContext)
                }
            }
        }
    }

    fun obtainPlayerContext(appId: String, pageId: Int, playerId: String, onGet: (PlayerContext) -> Unit) {
        val key = Key(appId, pageId, playerId)
        val value = playerCache[key]
        when {
            value == null -> {
                // Nothing is queued here, so onGet never runs for an unknown key.
                FLog.d(TAG, "You need call createPlayerContext before obtainPlayerContext")
            }
            value.player == null -> {
                // This task joins the queue after the creation callback, so the drain fills the
                // wrapper before this lookup runs.
                onConnectedTasks.add(Runnable {
                    getPlayerContext(appId, pageId, playerId)?.let(onGet)
                })
            }
            else -> {
                getPlayerContext(appId, pageId, playerId)?.let(onGet)
            }
        }
    }

    fun getPlayerContext(appId: String, pageId: Int, playerId: String): PlayerContext? {
        val key = Key(appId, pageId, playerId)
        return playerCache[key]?.player
    }

    fun destroyPlayerContext(appId: String, pageId: Int, playerId: String) {
        val key = Key(appId, pageId, playerId)
        val value = playerCache[key]
        if (value != null) {
            // Release is deferred until the drain has run the creation callback that stores the
            // player.
            if (value.player == null) {
                onConnectedTasks.add(Runnable {
                    value.release()
                    playerCache.remove(key)
                })
            } else {
                value.release()
                playerCache.remove(key)
            }
        }
    }

    /**
     * As a data class, two keys are equal only when all three fields match.
     */
    data class Key(val appId: String, val pageId: Int, val playerId: String)

    data class Wrapper(var player: PlayerContext? = null) {
        fun release() {
            player?.release()
            // The player is set to null after release, so getPlayerContext returns null for a
            // wrapper that is still cached.
            player = null
        }
    }

}
