/*
 * Handles one queued event and tells the queue whether to move on now or hold the event as
 * current.
 */
package com.syvonix.lib.applet.main.events

internal interface EventHandler {

    fun handle(event: FinAppletApiEvent): HandleResult

    enum class HandleResult {
        HANDLE_NEXT_EVENT,
        /**
         * Keeps the event as current until the queue's cancelEvent receives its key.
         */
        WAIT_FOR_SIGNAL
    }

}
