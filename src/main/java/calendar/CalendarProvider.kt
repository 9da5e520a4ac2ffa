/*
 * Wraps CalendarContract for one local calendar account. initAccount must set the account and
 * display names first, because the calendar is found by the account name together with the
 * accountType passed to each method. insertEvent finds or creates that calendar, writes the event
 * and then a reminder row. queryEvents reads events of that calendar back by their exact start
 * time, and deleteEvent removes an event by id alone. Every provider call is wrapped in try/catch,
 * so a missing calendar permission or a provider error shows up as -1 or null instead of an
 * exception.
 */
package calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * Writes, reads and deletes events of the system calendar through CalendarContract, under a local
 * calendar account it creates when missing.
 */
class CalendarProvider {

    /**
     * Empty until initAccount; with empty names, lookups match only a calendar that was created
     * with empty names.
     */
    private var accountName: String = ""
    private var accountType: String = ""
    private var displayName: String = ""

    fun initAccount(accountName: String, accountType: String, displayName: String) {
        this.accountName = accountName
        this.accountType = accountType
        this.displayName = displayName
    }

    /** Returns the id of the new event, or -1 when the calendar refused it. */
    fun insertEvent(context: Context, event: CalendarEvent, accountType: String): Long {
        // Creates the calendar on first use, so the first insert for an account also makes its
        // calendar.
        val calendarId = obtainCalendarId(context, accountType)
        if (calendarId < 0) return -1L
        val values = ContentValues()
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        values.put(CalendarContract.Events.TITLE, event.title)
        values.put(CalendarContract.Events.DESCRIPTION, event.description)
        values.put(CalendarContract.Events.EVENT_LOCATION, event.location)
        values.put(CalendarContract.Events.DTSTART, event.start)
        values.put(CalendarContract.Events.DTEND, event.end)
        // The device's default time zone at insert time is stored with the event.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        // HAS_ALARM is set up front because a reminder row is added below.
        values.put(CalendarContract.Events.HAS_ALARM, 1)
        // A null or empty rule leaves RRULE unset, so the event does not repeat.
        if (!event.rRule.isNullOrEmpty()) {
            values.put(CalendarContract.Events.RRULE, event.rRule)
        }
        val uri = try {
            context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
        } catch (e: Exception) {
            // A failed or refused insert returns -1 and leaves event.id unchanged.
            null
        } ?: return -1L
        val eventId = ContentUris.parseId(uri)
        // The caller's event object gets the new id in place.
        event.id = eventId
        val reminder = ContentValues()
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId)
        // advanceTime is in minutes before the start: 15 alerts a quarter hour before DTSTART, and
        // 0 alerts at the start.
        reminder.put(CalendarContract.Reminders.MINUTES, event.advanceTime)
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        // A failed reminder insert is ignored; the event stays, and its id is still returned.
        try {
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
        } catch (ignored: Exception) {
        }
        return eventId
    }

    /** Events of the account's calendars starting at [start], matched by title and description when given. */
    fun queryEvents(context: Context, accountType: String, title: String?, description: String?, start: Long): List<CalendarEvent>? {
        // Only looks the calendar up and never creates it. A missing calendar gives null, which
        // differs from the empty list returned when nothing matches.
        val calendarId = findCalendarId(context, accountType)
        if (calendarId < 0) return null
        // DTSTART must equal start exactly, to the millisecond.
        val selection = StringBuilder("${CalendarContract.Events.CALENDAR_ID} = ? AND ${CalendarContract.Events.DTSTART} = ?")
        val args = arrayListOf(calendarId.toString(), start.toString())
        // A null title or description is not filtered on, while an empty string matches only empty
        // values.
        if (title != null) {
            selection.append(" AND ${CalendarContract.Events.TITLE} = ?")
            args.add(title)
        }
        if (description != null) {
            selection.append(" AND ${CalendarContract.Events.DESCRIPTION} = ?")
            args.add(description)
        }
        // The cursor reads below use these column positions, so this order must stay in step with
        // them.
        val projection = arrayOf(
            CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
            CalendarContract.Events.RRULE
        )
        val cursor = try {
            context.contentResolver.query(CalendarContract.Events.CONTENT_URI, projection, selection.toString(), args.toTypedArray(), null)
        } catch (e: Exception) {
            null
        } ?: return null
        val events = arrayListOf<CalendarEvent>()
        cursor.use {
            while (it.moveToNext()) {
                // advanceTime is not read back, so returned events carry 0; column 6 is null for
                // an event with no rule.
                events.add(
                    CalendarEvent(
                        it.getLong(0), it.getString(1) ?: "", it.getString(2) ?: "", it.getString(3) ?: "",
                        it.getLong(4), it.getLong(5), it.getString(6)
                    )
                )
            }
        }
        return events
    }

    /** Number of rows deleted, or -1 when the calendar could not be reached. */
    fun deleteEvent(context: Context, eventId: Long): Int {
        return try {
            // Deletes by id alone, whatever calendar or account the event belongs to; an unknown
            // id gives 0.
            context.contentResolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null)
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * Matches the stored account name and the given type; when several calendars match, the first
     * row wins.
     */
    private fun findCalendarId(context: Context, accountType: String): Long {
        val cursor = try {
            context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
                "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                arrayOf(accountName, accountType), null
            )
        } catch (e: Exception) {
            null
        } ?: return -1L
        cursor.use {
            // cursor.use closes the cursor even on this early return.
            return if (it.moveToFirst()) it.getLong(0) else -1L
        }
    }

    private fun obtainCalendarId(context: Context, accountType: String): Long {
        val found = findCalendarId(context, accountType)
        // An existing calendar is reused, so repeated inserts share one calendar.
        if (found >= 0) return found
        val values = ContentValues()
        values.put(CalendarContract.Calendars.NAME, accountName)
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName)
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        // Owner access lets the app write events into the new calendar.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName)
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        // Creating a calendar row needs the caller-is-sync-adapter flag together with the account
        // name and type in the URI; without them the provider rejects the insert.
        val uri: Uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
            .build()
        val inserted = try {
            context.contentResolver.insert(uri, values)
        } catch (e: Exception) {
            null
        } ?: return -1L
        // parseId reads the new calendar's id from the last path segment of the returned URI.
        return ContentUris.parseId(inserted)
    }
}
