// Stand-in for Android's calendar provider (com.android.providers.calendar.CalendarProvider2, authority
// com.android.calendar), a part of the system that the host registers: keeps calendars, events and reminders
// in a SQLite database of its own, under the CalendarContract columns the app writes and reads. A caller needs
// READ_CALENDAR to read and WRITE_CALENDAR to write, as on Android.
package com.android.providers.calendar;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarProvider2 extends ContentProvider {
    private static final int CALENDARS = 1, CALENDAR_ID = 2, EVENTS = 3, EVENT_ID = 4, REMINDERS = 5, REMINDER_ID = 6;
    private static final String[] TABLES = {null, "Calendars", "Calendars", "Events", "Events", "Reminders", "Reminders"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "reminders/#", REMINDER_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so everything is lost when the process ends, unlike
        // the real provider's database on disk; only the columns below exist, so naming any other
        // column fails.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT, account_type TEXT,"
                + " calendar_displayName TEXT, visible INTEGER, calendar_access_level INTEGER, ownerAccount TEXT, sync_events INTEGER,"
                + " calendar_timezone TEXT)");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL, title TEXT, description TEXT,"
                + " eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, hasAlarm INTEGER, rrule TEXT)");
        db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL, minutes INTEGER, method INTEGER)");
        return true;
    }

    private int match(Uri uri, boolean write) {
        String permission = write ? Manifest.permission.WRITE_CALENDAR : Manifest.permission.READ_CALENDAR;
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: " + uri + " requires " + permission);
        }
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return match;
    }

    /** The selection narrowed to the row a uri ending in an id names. */
    private static String where(int match, String selection) {
        if (match % 2 == 1) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    /** The selection's arguments, after the row's id when the uri names one. */
    private static String[] args(int match, Uri uri, String[] selectionArgs) {
        String[] args = selectionArgs == null ? new String[0] : selectionArgs;
        if (match % 2 == 1) {
            return args;
        }
        String[] all = new String[args.length + 1];
        all[0] = String.valueOf(ContentUris.parseId(uri));
        System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri, false);
        return db.query(TABLES[match], projection, where(match, selection), args(match, uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The matcher ignores query parameters such as caller_is_syncadapter, so any caller may
        // insert calendars, which the real provider leaves to sync adapters.
        int match = match(uri, true);
        if (match % 2 == 0) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        // Events need only a calendar_id here, where the real provider also requires dtstart and a
        // timezone.
        long id = db.insertOrThrow(TABLES[match], null, values);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri, true);
        String where = where(match, selection);
        String[] args = args(match, uri, selectionArgs);
        if (match == EVENTS || match == EVENT_ID) {
            // an event's reminders go with it
            db.delete("Reminders", "event_id IN (SELECT _id FROM Events" + (where == null ? "" : " WHERE " + where) + ")", args);
        }
        // Rows are removed at once, whereas the real provider only marks an event deleted when the
        // caller is not a sync adapter.
        return db.delete(TABLES[match], where, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri, true);
        return db.update(TABLES[match], values, where(match, selection), args(match, uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        // The types end in the plural table name, such as events, where the real provider answers
        // event.
        return match == UriMatcher.NO_MATCH ? null : (match % 2 == 1 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + TABLES[match].toLowerCase();
    }
}
