/*
 * Checks that CalendarEvents can insert, find and delete an event against a fake provider
 * registered under the com.android.calendar authority. The fake keeps three in-memory SQLite
 * tables named after the first path segment of each content URI, so calendars, events and
 * reminders go to matching tables. Insert returns the row id appended to the URI, and delete
 * removes by the id at the end of the URI.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import calendar.CalendarEvent;
import calendar.CalendarEvents;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventsTest {

    /** The system calendar as a plain SQLite store, one table per content path. */
    public static class FakeCalendarProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each provider instance starts empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name, account_name, account_type, calendar_displayName, visible, calendar_access_level, ownerAccount, sync_events, calendar_timezone)");
            // Column names follow the calendar contract, so the app's ContentValues and
            // projections map onto them directly.
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title, description, eventLocation, dtstart INTEGER, dtend INTEGER, eventTimezone, hasAlarm, rrule)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes, method)");
            return true;
        }

        private String table(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection and arguments are passed through unchanged, so the app's own filters run
            // as SQL.
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(table(uri), null, values);
            // Any query string is dropped before the id is appended, so .../events?a=b with id 3
            // returns .../events/3.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The caller's selection is ignored: only a URI ending in a row id deletes anything,
            // and the count is 1 for a hit or 0 otherwise.
            return db.delete(table(uri), "_id = ?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void anInsertedEventIsFoundByItsTitleAndThenDeleted() {
        Robolectric.setupContentProvider(FakeCalendarProvider.class, "com.android.calendar");
        Context context = RuntimeEnvironment.getApplication();
        // A fixed start time in milliseconds keeps the test independent of the clock.
        long start = 1_800_000_000_000L;

        long id = CalendarEvents.INSTANCE.insertEvent(context, "直播提醒", "晚间新闻", start, start + 3_600_000L, 10);
        assertTrue(id > 0);

        // Finds by title from the start time; the end must come back as start plus one hour,
        // 3,600,000 ms.
        List<CalendarEvent> found = CalendarEvents.INSTANCE.queryEvents(context, "直播提醒", null, start);
        assertEquals(1, found.size());
        assertEquals("晚间新闻", found.get(0).getDescription());
        assertEquals(start + 3_600_000L, found.get(0).getEnd());

        assertTrue(CalendarEvents.INSTANCE.deleteEvent(context, id));
        // After the delete the same query returns nothing, so the row itself is gone.
        assertEquals(0, CalendarEvents.INSTANCE.queryEvents(context, "直播提醒", null, start).size());
    }
}
