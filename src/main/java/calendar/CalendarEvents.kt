/*
 * Adds, looks up and removes calendar events through one shared CalendarProvider, always under the
 * same fixed owner string. The init block sets up the account before any method can reach the
 * helper. insertEvent builds a CalendarEvent with buildEvent and hands it on, while queryEvents
 * and deleteEvent pass straight through.
 */
package calendar

import android.content.Context

object CalendarEvents {

    @JvmField
    var calendarHelper: CalendarProvider = CalendarProvider()

    init {
        // Set up the calendar account that all events are written to
        calendarHelper.initAccount("hoge_android_calendar", "com.zenbefen.android", "HMAS的账户")
    }

    /**
     * If end is not given it equals start, so the event has zero length; advanceTime defaults to
     * 0.
     */
    fun insertEvent(context: Context, title: String, description: String, start: Long, end: Long = start, advanceTime: Int = 0): Long {
        return calendarHelper.insertEvent(context, buildEvent(title, description, start, end, advanceTime), "com.zenbefen.android")
    }

    fun buildEvent(title: String, description: String, start: Long, end: Long, advanceTime: Int): CalendarEvent {
        // The third argument is always an empty string here, and the sixth is always null.
        return CalendarEvent.create(title, description, "", start, end, null, advanceTime)
    }

    fun queryEvents(context: Context, title: String?, description: String?, start: Long): List<CalendarEvent>? {
        return calendarHelper.queryEvents(context, "com.zenbefen.android", title, description, start)
    }

    fun deleteEvent(context: Context, eventId: Long): Boolean {
        // Any helper result of zero or more counts as success; only a negative result gives false.
        return calendarHelper.deleteEvent(context, eventId) >= 0
    }
}
