/*
 * Implements every player callback as a no-op, so a player can be created where no event needs
 * forwarding; the picture-in-picture view passes it to its copied player.
 */
package com.syvonix.lib.applet.media.video.live.context

import com.syvonix.lib.applet.interfaces.ILivePlayer

internal class LivePlayerEmptyCallback : ILivePlayer.Callback {

    override fun onAudioVolumeNotify(params: Map<String, Any?>) {

    }

    override fun onFullScreenChange(params: Map<String, Any?>) {

    }

    override fun onNetStatus(params: Map<String, Any?>) {

    }

    override fun onStateChange(params: Map<String, Any?>) {

    }

    override fun onObjectFit(params: Map<String, Any?>) {
    }

    override fun onEnterPictureInPicture() {

    }

    override fun onLeavePictureInPicture() {

    }
}
