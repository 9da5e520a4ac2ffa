/*
 * Keeps one VideoEmbeddedClientHolder per "video-player-id" parameter, so that a player client and
 * a controller client created separately for the same id share it. Either create call may come
 * first, and each creates the holder if it is absent. removeClient drops the holder, so a later
 * create for that id starts with a fresh one.
 */
package com.syvonix.lib.applet.embedded.player

import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.embedded.EmbeddedManager
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget

internal class VideoEmbeddedClientsManager {

    private val clientsMap by lazy { HashMap<String, VideoEmbeddedClientHolder>() }

    fun createPlayerClient(pageCore: PageCore, params: Map<String, String>, widget: IEmbeddedWidget): VideoPlayerEmbeddedClient? {
        val videoPlayerId = params[VIDEO_PLAYER_ID]
        // No client is created for a missing or blank id; the caller receives null.
        if (videoPlayerId.isNullOrBlank()) {
            return null
        }
        var clientHolder = clientsMap[videoPlayerId]
        if (clientHolder == null) {
            clientHolder = VideoEmbeddedClientHolder()
            clientsMap[videoPlayerId] = clientHolder
        }
        val client = VideoPlayerEmbeddedClient(pageCore, params, widget, clientHolder)
        // A second player client for the same id replaces the first in the holder; the old client
        // is not touched here.
        clientHolder.playerClient = client
        FLog.d(TAG, "createVideoPlayerEmbeddedClient $clientsMap")
        return client
    }

    fun createControllerClient(embeddedManager: EmbeddedManager, pageCore: PageCore, params: Map<String, String>, widget: IEmbeddedWidget): VideoControllerEmbeddedClient? {
        val videoPlayerId = params[VIDEO_PLAYER_ID]
        if (videoPlayerId.isNullOrBlank()) {
            return null
        }
        var player = clientsMap[videoPlayerId]
        if (player == null) {
            player = VideoEmbeddedClientHolder()
            clientsMap[videoPlayerId] = player
        }
        val client = VideoControllerEmbeddedClient(pageCore, params, widget, player)
        // If the player client is waiting on the holder's listener, this assignment triggers it.
        player.controllerClient = client
        FLog.d(TAG, "createVideoControllerEmbeddedClient $clientsMap")
        return client
    }

    fun removeClient(videoPlayerId: String) {
        // Only removes the map entry; clients that already hold the holder keep their reference.
        clientsMap.remove(videoPlayerId)
    }

    companion object {
        private const val TAG = "VideoEmbeddedClientsManager"
        private const val VIDEO_PLAYER_ID = "video-player-id"
    }
}
