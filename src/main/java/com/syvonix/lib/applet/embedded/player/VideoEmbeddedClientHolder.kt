/*
 * Links the player client and controller client that share one video-player id, and lets the
 * player client wait for the controller.
 */
package com.syvonix.lib.applet.embedded.player

internal class VideoEmbeddedClientHolder {

    var listener: ControllerAvailableListener? = null

    var controllerClient: VideoControllerEmbeddedClient? = null
        set(value) {
            if (value != null) {
                listener?.onAvailable(value)
            }
            field = value
        }

    var playerClient: VideoPlayerEmbeddedClient? = null

    interface ControllerAvailableListener {

        fun onAvailable(client: VideoControllerEmbeddedClient)

    }
}
