/*
 * Contract for queueing API events, ending the current one by key, and checking for pending work.
 */
package com.syvonix.lib.applet.main.events

internal interface EventQueue {

    fun enqueue(event: FinAppletApiEvent, callback: ((discarded: Boolean) -> Unit)?)

    fun cancelEvent(key: String)

    fun hasPendingEvents(): Boolean

}
