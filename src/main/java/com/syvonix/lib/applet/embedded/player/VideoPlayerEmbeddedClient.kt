/*
 * The player half of an embedded video pair. On construction it parses the "data" parameter into
 * PlayerOptions, asks the page view to insert a same-layer player, registers a fullscreen
 * callback, and polls PlayerServiceManager every 20 ms for the VideoPlayer with that id. Once the
 * player is found, it sets the controller client from the shared holder as the player's callback,
 * either at once or when the controller arrives, and attaches the widget surface. applySurface
 * needs both a player and a surface, so it is called wherever either can appear: player lookup,
 * fullscreen change, and one second after surface creation. onDestroy stops the polling, detaches
 * the surface, drops the holder and unregisters the callback.
 */
package com.syvonix.lib.applet.embedded.player

import android.view.Surface
import com.syvonix.lib.applet.hooker.AdaptiveLayoutObserver
import com.syvonix.lib.applet.hooker.HookerRegistry
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.media.video.VideoPlayer
import com.syvonix.lib.applet.media.video.server.PlayerServiceManager
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager.OnFullscreenStateCallback
import com.syvonix.lib.applet.model.PlayerOptions
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.TabBarPage
import com.syvonix.lib.applet.embedded.BaseEmbeddedClient
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget

internal class VideoPlayerEmbeddedClient(
        pageCore: PageCore,
        params: Map<String, String>,
        iEmbeddedWidget: IEmbeddedWidget,
        private val clients: VideoEmbeddedClientHolder
) : BaseEmbeddedClient(pageCore, params, iEmbeddedWidget) {

    /**
     * Set by the lookup or the fullscreen callback; while null, getViewId returns null and
     * applySurface does nothing.
     */
    var videoPlayer: VideoPlayer? = null
        private set

    private var surface: Surface? = null

    /**
     * Checked by the retry loop so that polling stops after onDestroy.
     */
    private var destroyed = false

    /**
     * Assigned only when the data parses, which is why onDestroy checks isInitialized.
     */
    private lateinit var fullscreenCallback: OnFullscreenStateCallback

    init {
        initPlayer()
    }

    private fun initPlayer() {
        val dataStr = getParams()["data"]
        // With missing, blank or unparsable data it returns before sending, registering or polling
        // anything.
        if (dataStr.isNullOrBlank())
            return
        var data: PlayerOptions?
        try {
            data = getGSon().fromJson(dataStr, PlayerOptions::class.java)
        } catch (t: Throwable) {
            data = null
        }

        if (data == null)
            return

        // Captured by the fullscreen callback and the retry closure to match this player's id.
        val videoPlayerId = data.videoPlayerId
        val appId = getPageCore().getHost().appId
        getPageCore().activity.runOnUiThread {
            // Set inside the UI-thread block, just before serialization, so the page receives
            // sameLayer as true.
            data.sameLayer = true
            getPageCore().sendToPageView("insertVideoPlayer", getGSon().toJson(data))
        }

        fullscreenCallback = object : OnFullscreenStateCallback {

            override fun onFullscreenStateChanged(state: Int, videoPlayer: VideoPlayer, playerId: String, requestFullscreen: Boolean, direction: Int) {
                FLog.d(TAG, "onFullscreenStateChanged $state, $playerId, $requestFullscreen, $direction")
                // The callback is registered with PlayerWindowManager, so events for other player
                // ids are filtered out here.
                if (playerId != videoPlayerId) {
                    FLog.d(TAG, "onFullscreenStateChanged playerId dose not matched!")
                    return
                }
                val host = getPageCore().getHost()
                if (host is AppHost) {
                    // Full screen is toggled only when the host is an AppHost whose hooker
                    // implements AdaptiveLayoutObserver.
                    val hooker = HookerRegistry.forAppHost(host)
                    if (requestFullscreen) {
                        (hooker as? AdaptiveLayoutObserver)?.enableFullScreen()
                    } else {
                        (hooker as? AdaptiveLayoutObserver)?.disableFullScreen()
                    }
                }

                // Adopts the event's player instance; applySurface at the end then attaches the
                // stored surface to that instance.
                this@VideoPlayerEmbeddedClient.videoPlayer = videoPlayer
                FLog.d(TAG, "onFullscreenStateChanged ${videoPlayer == PlayerWindowManager.obtainPlayerWindow(host).getFullscreenPlayer()}")
                // A TabBarPage refreshes its layout and tab bar after the flag changes; other page
                // types do nothing.
                getPageCore().isVideoEmbeddedFullScreen = requestFullscreen
                when (val p = host.getPage()) {
                    is TabBarPage -> {
                        p.refreshLayout()
                        p.refreshTabBar()
                    }
                    else -> {
                    }
                }
                applySurface()
            }
        }

        PlayerWindowManager.registerOnFullscreenStateCallback(fullscreenCallback)

        // Retries every 20 ms until the player for this id has been created or the widget is destroyed.
        fun retryGetVideoPlayer() {
            if (destroyed) return
            val videoPlayer = PlayerServiceManager.getPlayerContext(appId, getPageCore().getPageId(), videoPlayerId)?.getVideoPlayer()
            FLog.d(TAG, "getVideoPlayer videoPlayer: $videoPlayer")
            if (videoPlayer == null) {
                // Retried through pageCore.postDelayed rather than in a loop, so the thread is
                // never blocked while waiting.
                getPageCore().postDelayed({ retryGetVideoPlayer() }, 20)
            } else {
                this.videoPlayer = videoPlayer
                // The controller callback is bound before the surface is attached.
                bindControllerClient()
                applySurface()
            }
        }

        retryGetVideoPlayer()
    }

    private fun bindControllerClient() {
        val controllerClient = clients.controllerClient
        FLog.d(TAG, "setVideoPlayerCallback videoControllerEmbeddedClient: $controllerClient")
        if (null == controllerClient) {
            // Only one waiting listener is kept, and it clears itself on first use, so it applies
            // the callback once.
            clients.listener = object : VideoEmbeddedClientHolder.ControllerAvailableListener {
                override fun onAvailable(client: VideoControllerEmbeddedClient) {
                    FLog.d(TAG, "setVideoPlayerCallback onVideoControllerEmbeddedClientAvailable: $client")
                    clients.listener = null
                    applyPlayerCallback(client)
                }
            }
        } else {
            applyPlayerCallback(controllerClient)
        }
    }

    private fun applyPlayerCallback(client: VideoPlayer.Callback?) {
        val videoPlayer = this@VideoPlayerEmbeddedClient.videoPlayer
        FLog.d(TAG, "setVideoPlayerCallback videoPlayer: $videoPlayer, $client")
        // Passing null removes the callback from the player.
        videoPlayer?.callback = client
    }

    override fun getViewId(): String? {
        val videoPlayer = videoPlayer
        // The type check also acts as the null check.
        return if (videoPlayer is VideoPlayer) {
            videoPlayer.playerId
        } else {
            null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        // The client is removed only if a player was found, and the callback is unregistered only
        // if it was initialized.
        videoPlayer?.getSurfaceRenderer()?.detachSurface()
        // After this call, a new create for the same id in the manager starts with a fresh holder.
        videoPlayer?.let { getPageCore().embeddedManager.videoEmbeddedClientsManager.removeClient(it.playerId) }
        if (::fullscreenCallback.isInitialized)
            PlayerWindowManager.unregisterOnFullscreenStateCallback(fullscreenCallback)
        // Detach the controller callback from the player.
        applyPlayerCallback(null)
    }


    override fun onSurfaceCreated(surface: Surface?) {
        super.onSurfaceCreated(surface)
        if (surface == null) return
        this.surface = surface

        // Attaches 1000 ms after creation; if the player is still missing, applySurface returns
        // and the later lookup attaches it instead.
        getPageCore().postDelayed({
            applySurface()
        }, 1000L)
    }

    override fun onSurfaceDestroyed(surface: Surface?) {
        super.onSurfaceDestroyed(surface)
        // The surface field is not cleared here.
        videoPlayer?.getSurfaceRenderer()?.detachSurface()
    }

    private fun applySurface() {
        // Returns quietly unless both a player and a surface are present.
        val videoPlayer = videoPlayer ?: return
        val surface = surface ?: return
        videoPlayer.getSurfaceRenderer().attachSurface(surface)
    }

    companion object {
        private const val TAG = "VideoPlayerEmbeddedWC"
    }
}
