/*
 * Moves the prepared event onto the main thread by posting it to the main handler, where
 * subclasses handle it in onPreparedAtMainThread.
 */
package com.syvonix.lib.applet.media.video.server

import com.syvonix.lib.applet.media.video.OnPreparedCallback
import com.syvonix.lib.applet.utils.MainHandler

abstract class OnPreparedImpl : OnPreparedCallback.PlayerEventListener() {

    override fun onPrepared() {
        MainHandler.get().post {
            onPreparedAtMainThread()
        }
    }

    abstract fun onPreparedAtMainThread()

}
