/*
 * Describes one queued API call, with flags for jumping the queue or being dropped when busy, and
 * runs itself through its handler.
 */
package com.syvonix.lib.applet.main.events

internal data class FinAppletApiEvent(
    val name: String,
    val key: String,
    val isKeyEvent: Boolean,
    val isDiscardedWhenBusy: Boolean,
    private val handler: EventHandler
) {

    fun handle(): EventHandler.HandleResult {
        return handler.handle(this)
    }

}
