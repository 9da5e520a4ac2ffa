/*
 * Declares the listener a player's view uses to report that its controls were toggled; show
 * carries their new visibility.
 */
package com.syvonix.lib.applet.media.video

import com.syvonix.lib.applet.media.video.player.PlayerContext

/** What a page's video player view tells besides the player's own events. */
interface VideoCallbacks {

    interface ControlsListener {
        fun onControlsToggle(player: PlayerContext, show: Boolean)
    }
}
