/*
 * Binder for the player service that hands out players per app. It keeps one AppPlayerManager per
 * app id, creating it on first request. Managers remove themselves through releaseAppPlayerManager
 * when they empty or age out.
 */
package com.syvonix.lib.applet.media.video.server

import android.os.IBinder
import com.syvonix.lib.applet.media.video.IPlayerService
import com.syvonix.lib.applet.media.video.player.VideoPlayer

class PlayerBinder(val service: PlayerService) : IPlayerService.PlayerServiceStub() {

    companion object {
        private const val TAG = "PlayerBinder"
        const val AGE_CHANGE_PERIOD = 15_000L
    }

    private val appPlayerManagerMap = HashMap<String, AppPlayerManager>()

    private val deathRecipient = IBinder.DeathRecipient { }

    init {
        linkToDeath(deathRecipient, 0)
    }

    @Synchronized
    private fun ageIncrease() {
        // Iterates a copy because a manager's ageIncrease can call releaseAppPlayerManager, which
        // removes entries from this map.
        HashMap(appPlayerManagerMap).values.forEach {
            it.ageIncrease()
        }
    }

    @Synchronized
    private fun obtainAppPlayerManager(appId: String): AppPlayerManager {
        // Synchronized, so concurrent requests for one app id share a single manager.
        return appPlayerManagerMap[appId] ?: AppPlayerManager(this, appId).also {
            appPlayerManagerMap[appId] = it
        }
    }

    override fun destroyForeground() {
        service.destroyNormalForeground()
    }

    override fun getPlayer(appId: String, pageId: Int, playerId: String): VideoPlayer {
        return obtainAppPlayerManager(appId).getIPlayer(pageId, playerId)
    }

    fun releaseAppPlayerManager(appId: String) {
        appPlayerManagerMap.remove(appId)
    }

}
