/*
 * Implements every pusher callback, including errors and background music progress, with an empty
 * body, so events sent to it are dropped.
 */
package com.syvonix.lib.applet.media.video.live.context

import com.syvonix.lib.applet.interfaces.ILivePusher

internal class LivePusherEmptyCallback : ILivePusher.Callback {

    override fun onAudioVolumeNotify(params: Map<String, Any?>) {

    }

    override fun onBgmComplete() {

    }

    override fun onBgmProgress(params: Map<String, Any?>) {

    }

    override fun onBgmStart() {

    }

    override fun onError(params: Map<String, Any?>) {

    }

    override fun onNetStatus(params: Map<String, Any?>) {

    }

    override fun onStateChange(params: Map<String, Any?>) {

    }
}
