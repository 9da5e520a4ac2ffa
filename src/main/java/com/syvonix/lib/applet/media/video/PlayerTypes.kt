/*
 * Stateless helpers that compare a player context's type code and pick the fullscreen screen
 * orientation from the video's size.
 */
package com.syvonix.lib.applet.media.video

import android.content.pm.ActivityInfo
import com.syvonix.lib.applet.media.video.player.PlayerContext

/** The kinds of player context and what follows from them. */
object PlayerTypes {

    fun isType(playerContext: PlayerContext, type: Int): Boolean = playerContext.playerType == type

    /** A video taller than wide plays fullscreen upright, any other turned to landscape. */
    fun getFullscreenOrientation(playerContext: PlayerContext): Int {
        val player = playerContext.getPlayer()
        // Equal sides, including 0x0 before the size is known, go landscape.
        return if (player.videoHeight > player.videoWidth) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
}
