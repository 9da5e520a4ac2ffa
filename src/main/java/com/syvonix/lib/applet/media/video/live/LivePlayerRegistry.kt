/*
 * Keeps process-wide maps of live players and their view contexts. A player is built by reflection
 * from the host's "live-player" component class and stored under the caller's id by addPlayer,
 * then destroyed through destroyPlayer. Its view context is kept in a separate map keyed by the
 * player's native view id and must be removed with removePlayerView.
 */
package com.syvonix.lib.applet.media.video.live

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.interfaces.ILivePlayer
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.host.getComponentClassNames
import com.syvonix.lib.applet.media.video.live.context.LivePlayerContext
import com.syvonix.lib.applet.page.PageCore

internal object LivePlayerRegistry {

    private val players = mutableMapOf<String, ILivePlayer>()
    private val playerViews = mutableMapOf<String, LivePlayerContext?>()

    /**
     * This tries a constructor that takes Host, then the no-argument one. A missing class name, a
     * failed lookup or a failed cast returns null with no error.
     */
    fun createPlayer(host: Host): ILivePlayer? {
        var player: ILivePlayer? = null

        try {
            val livePlayer = host.getComponentClassNames()?.get("live-player")
            if (livePlayer != null) {
                val clazz = Class.forName(livePlayer)
                player = try {
                    clazz.getConstructor(Host::class.java).newInstance(host) as ILivePlayer
                } catch (e: Exception) {
                    clazz.newInstance() as ILivePlayer
                }
            }
        } catch (e: Exception) {
        }

        return player
    }

    fun addPlayer(host: Host, livePlayerId: String): ILivePlayer? {
        return createPlayer(host)?.also {
            // Adding again with the same id replaces the stored player.
            players[livePlayerId] = it
        }
    }

    fun getPlayer(livePlayerId: String): ILivePlayer? {
        return players[livePlayerId]
    }

    fun destroyPlayer(context: Context, livePlayerId: String, livePlayerView: View) {
        // Only a registered player gets onDestroyLivePlayer, and an unknown id does nothing. The
        // view context map is left untouched.
        players.remove(livePlayerId)?.onDestroyLivePlayer(context, livePlayerId, livePlayerView)
    }

    fun createPlayerView(host: Host, player: ILivePlayer?, view: View?, pageCore: PageCore?): LivePlayerContext? {
        return if (player == null || view == null) {
            null
        } else {
            LivePlayerContext(host, player, view, pageCore).also {
                playerViews[player.getShowNativeViewParams().nativeViewId] = it
            }
        }
    }

    fun getPlayerView(livePlayerId: String): LivePlayerContext? {
        return playerViews[livePlayerId]
    }

    fun removePlayerView(livePlayerId: String): LivePlayerContext? {
        return playerViews.remove(livePlayerId)
    }
}
