/*
 * Each handler call turns its time strings into epoch milliseconds with parseTime and passes them
 * to CalendarEvents. A time that cannot be parsed makes the call return false before the calendar
 * is touched. add inserts an event with a start and an end, and remind inserts one with a start
 * only. delete looks events up by title, description and start, then deletes each one found.
 */
package com.zenbefen.android.comp_calendarprovider

import android.content.Context
import app.calendar.CalendarEvent
import app.calendar.CalendarManager
import calendar.CalendarEvents
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The calendar module's handler: writes pages' events and reminders to the system calendar through
 * CalendarEvents. Times come as epoch seconds or milliseconds, or as "yyyy-MM-dd HH:mm[:ss]".
 */
object CalendarProvider : CalendarManager.Handler {

    override fun add(context: Context, event: CalendarEvent): Boolean {
        val start = parseTime(event.startTime) ?: return false
        // An unparseable end time falls back to the start, giving an event that ends when it
        // begins.
        val end = parseTime(event.endTime) ?: start
        // A negative result from insertEvent counts as failure.
        return CalendarEvents.insertEvent(context, event.title, event.desc, start, end) >= 0
    }

    override fun delete(context: Context, event: CalendarEvent): Boolean {
        val start = parseTime(event.startTime) ?: return false
        val found = CalendarEvents.queryEvents(context, event.title, event.desc, start) ?: return false
        // No match counts as failure. all stops at the first delete that returns false, so later
        // matches are left in place.
        return found.isNotEmpty() && found.all { CalendarEvents.deleteEvent(context, it.id) }
    }

    override fun remind(context: Context, title: String, desc: String, startTime: String): Boolean {
        val start = parseTime(startTime) ?: return false
        return CalendarEvents.insertEvent(context, title, desc, start) >= 0
    }

    private fun parseTime(time: String): Long? {
        val text = time.trim()
        // All-digit input with ten or fewer characters counts as seconds, and longer input as
        // milliseconds. For example, "123" gives 123000, while a 13-digit value is kept as it is.
        text.toLongOrNull()?.let { return if (text.length <= 10) it * 1000 else it }
        // The pattern with seconds goes first because SimpleDateFormat.parse ignores trailing
        // text, so the shorter pattern would accept a string with seconds and drop them. A string
        // without seconds fails the first pattern and falls through to the second.
        for (pattern in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")) {
            try {
                // Parsed in the default locale and time zone.
                return SimpleDateFormat(pattern, Locale.getDefault()).parse(text)?.time
            } catch (ignore: Exception) {
            }
        }
        return null
    }
}
