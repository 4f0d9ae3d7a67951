// Stand-in for the device's calendar provider (CalendarContract, the Calendar Storage program of a phone):
// calendars, events and reminders kept in an SQLite database, registered with Robolectric under
// CalendarContract.AUTHORITY. As on a phone, only a sync adapter of the calendar's account creates
// calendars, an event needs its calendar, start, time zone and end or duration, and deleting a calendar or
// an event deletes what belongs to it.
package com.obvarex.dheart.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import org.robolectric.Robolectric;

public class CalendarProviderStandIn extends ContentProvider {

    private SQLiteDatabase mDb;

    /** The provider on the device, which holds the primary calendar of the phone's account. */
    public static CalendarProviderStandIn install(String account) {
        CalendarProviderStandIn provider = Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put(Calendars.ACCOUNT_NAME, account);
        calendar.put(Calendars.ACCOUNT_TYPE, "com.google");
        calendar.put(Calendars.NAME, account);
        calendar.put(Calendars.OWNER_ACCOUNT, account);
        calendar.put(Calendars.IS_PRIMARY, 1);
        provider.mDb.insertOrThrow("Calendars", null, calendar);
        return provider;
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT, name TEXT,"
                + " calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER, ownerAccount TEXT,"
                + " sync_events INTEGER, isPrimary INTEGER DEFAULT 0)");
        // Only the columns created here exist, so an insert or projection that names any other
        // column of the real provider fails with an SQLite error.
        mDb.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY, calendar_id INTEGER NOT NULL, title TEXT,"
                + " dtstart INTEGER NOT NULL, dtend INTEGER, duration TEXT, rrule TEXT, eventTimezone TEXT NOT NULL,"
                + " eventColor INTEGER, hasAlarm INTEGER, deleted INTEGER DEFAULT 0)");
        mDb.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, minutes INTEGER, method INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0).substring(0, 1).toUpperCase() + uri.getPathSegments().get(0).substring(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the first path segment is read, so an id at the end of the URI is ignored and only
        // the selection narrows the rows; the real provider limits such a query to that one row.
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table.equals("Calendars") && !("true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER))
                && values.getAsString(Calendars.ACCOUNT_NAME).equals(uri.getQueryParameter(Calendars.ACCOUNT_NAME))
                && values.getAsString(Calendars.ACCOUNT_TYPE).equals(uri.getQueryParameter(Calendars.ACCOUNT_TYPE)))) {
            throw new IllegalArgumentException("only a sync adapter of the account may create a calendar");
        }
        if (table.equals("Events") && (values.get(Events.DTEND) == null) == (values.get(Events.DURATION) == null)) {
            throw new IllegalArgumentException("an event needs either an end or a duration");
        }
        if (table.equals("Events") && count("Calendars", values.getAsLong(Events.CALENDAR_ID)) == 0
                || table.equals("Reminders") && count("Events", values.getAsLong(Reminders.EVENT_ID)) == 0) {
            throw new IllegalArgumentException("no such calendar or event");
        }
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), mDb.insertOrThrow(table, null, values));
    }

    private long count(String table, Long id) {
        return id == null ? 0 : android.database.DatabaseUtils.queryNumEntries(mDb, table, "_id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        String[] id = {String.valueOf(ContentUris.parseId(uri))};
        if (table.equals("Calendars")) {
            mDb.delete("Reminders", "event_id IN (SELECT _id FROM Events WHERE calendar_id = ?)", id);
            mDb.delete("Events", "calendar_id = ?", id);
        } else if (table.equals("Events")) {
            mDb.delete("Reminders", "event_id = ?", id);
        }
        // Rows are removed at once, whereas the real provider only marks an event that an app
        // deletes as deleted, until its sync adapter removes it.
        return mDb.delete(table, "_id = ?", id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app updates no calendar rows");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
