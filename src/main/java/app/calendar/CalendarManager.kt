/*
 * Holds at most one calendar handler, set by the module that provides it; a later register
 * replaces the earlier one. Callers fetch it with getHandler and must handle null when no module
 * registered. CalendarEvent carries the page's strings as sent, with no time parsing.
 */
package app.calendar

import android.content.Context

/**
 * The calendar module's handler, registered by it; null when none is installed.
 */
object CalendarManager {
    interface Handler {
        fun add(context: Context, event: CalendarEvent): Boolean
        fun delete(context: Context, event: CalendarEvent): Boolean
        fun remind(context: Context, title: String, desc: String, startTime: String): Boolean
    }

    private var handler: Handler? = null

    @JvmStatic
    fun register(handler: Handler) {
        this.handler = handler
    }

    @JvmStatic
    fun getHandler(): Handler? = handler
}

/**
 * An event as pages ask for it: times are the strings the page sends.
 */
data class CalendarEvent(
    val title: String,
    val desc: String,
    val userName: String,
    val startTime: String,
    val endTime: String
)
