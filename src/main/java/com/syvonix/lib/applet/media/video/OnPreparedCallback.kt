/*
 * Holds only a listener class whose onPrepared does nothing unless overridden.
 */
package com.syvonix.lib.applet.media.video

/** Told when a player has prepared its source. */
interface OnPreparedCallback {

    abstract class PlayerEventListener {
        open fun onPrepared() {}
    }
}
