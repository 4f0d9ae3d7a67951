/*
 * Keeps a local calendar named D-Heart in the Android calendar provider and manages its events and
 * reminders through the ContentResolver. Every public and private method first checks
 * WRITE_CALENDAR and, without it, returns null, false or nothing. The calendar is found by
 * scanning all calendars for that name, ignoring case. createEvent creates it when missing,
 * inserting it as a sync adapter under the owner account of the primary calendar. Events get a
 * one-hour duration and a five-minute alert reminder; reading skips rows marked deleted, and
 * deletion removes an event's reminders before the event. Nothing is cached, so each lookup is a
 * fresh provider query.
 */
package com.obvarex.dheart.utilities.calendar;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obvarex.dheart.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarUtils {
    private static final String TAG = "CalendarUtils";

    //METHODS OF CALENDAR

    // Creates a calendar for D-Heart Exams
    private static void createDHeartCalendar(Context context){
        // The provider calls below need this permission; without it the method returns quietly and
        // callers learn of the failure only because a later lookup finds no calendar.
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            return;
        // Since lookup matches by name, this guard keeps repeated calls from inserting a second
        // D-Heart calendar.
        if(CalendarUtils.getDHeartCalendar(context) != null){
            Log.e("Calendar", "D-Heart calendar already exist");
            return;
        }
        try{
            ContentValues cal = new ContentValues();
            // getDefaultCalendar runs a new query on each of its three calls; if no primary
            // calendar exists it returns null, the field access throws, and the catch below logs
            // the error so nothing is inserted.
            cal.put(CalendarContract.Calendars.ACCOUNT_NAME, CalendarUtils.getDefaultCalendar(context).ownerCalendar);
            // The local account type keeps the calendar on the device instead of tying it to a
            // synced account.
            cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            cal.put(CalendarContract.Calendars.NAME, "D-Heart");
            cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "D-Heart");
            cal.put(CalendarContract.Calendars.CALENDAR_COLOR, ContextCompat.getColor(context, R.color.colorPrimary));
            cal.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, CalendarUtils.getDefaultCalendar(context).ownerCalendar);
            cal.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            Uri calUri = CalendarContract.Calendars.CONTENT_URI;
            // The provider accepts new calendars only from sync adapters, so the URI carries
            // CALLER_IS_SYNCADAPTER plus an account name and type that match the values put in
            // cal.
            calUri = calUri.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CalendarUtils.getDefaultCalendar(context).ownerCalendar)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build();
            // The returned URI is ignored; whether the insert worked is seen only through a later
            // getDHeartCalendar call, as createEvent does.
            context.getApplicationContext().getContentResolver().insert(calUri, cal);
        }catch(Exception e){
            Log.e("CalendarUtils", "Error creating calendar: " + e.getMessage());
        }
    }

    // Returns an object representing the defaultCalendar
    private static DHeartCalendar getDefaultCalendar(Context context) {
        // Stays null when no primary calendar is found or the cursor is null, and null is then
        // returned.
        DHeartCalendar defaultCalendar = null;
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            return null;
        // Projection array
        String[] CALENDAR_PROJECTION = new String[] {
                CalendarContract.Calendars._ID,                           // 0
                CalendarContract.Calendars.NAME,                          // 1
                CalendarContract.Calendars.OWNER_ACCOUNT                  // 2
        };
        // Only calendars flagged as primary are returned; with several accounts there can be more
        // than one.
        String selection = CalendarContract.Calendars.IS_PRIMARY + "=1";
        // Submit the query and get a Cursor object back.
        Cursor cur = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, selection, null, null);
        // moveToFirst is false on an empty result, which skips the loop and leaves the result
        // null.
        if(cur != null && cur.moveToFirst()) {

            // Use the cursor to step through the returned records; the last primary calendar is kept
            do {

                // Get the field values
                long calID = Long.parseLong(cur.getString(cur.getColumnIndex(CalendarContract.Calendars._ID)));
                String calName = cur.getString(cur.getColumnIndex(CalendarContract.Calendars.NAME));
                String accountName = cur.getString(cur.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT));

                // Write default calendar to Object
                defaultCalendar = new DHeartCalendar();
                // Each row replaces the object built from the previous row, so with two primary
                // calendars A then B, B's id, name and owner are returned.
                defaultCalendar.idCalendar = calID;
                defaultCalendar.nameCalendar = calName;
                defaultCalendar.ownerCalendar = accountName;

            } while (cur.moveToNext());
        }
        // The cursor is closed whether or not a row was read.
        if(cur != null)
            cur.close();
        if(defaultCalendar != null)
            Log.d("CalendarUtils", "Found calendar " + defaultCalendar.nameCalendar + " with id "
                    + defaultCalendar.idCalendar + " of " +defaultCalendar.ownerCalendar);
        else
            Log.e("CalendarUtils", "Calendar not found");

        return defaultCalendar;
    }
    // Returns an object representing the D-Heart calendar if it exists, null otherwise
    private static DHeartCalendar getDHeartCalendar(Context context) {
        DHeartCalendar dheartCalendar = null;
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            return null;
        // Projection array
        String[] CALENDAR_PROJECTION = new String[] {
                CalendarContract.Calendars._ID,                           // 0
                CalendarContract.Calendars.NAME,                          // 1
                CalendarContract.Calendars.OWNER_ACCOUNT                  // 2
        };
        // A null selection returns the calendars of every account; the name is matched in Java
        // below.
        String selection = null;
        // Submit the query and get a Cursor object back.
        Cursor cur = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, selection, null, null);
        if(cur != null && cur.moveToFirst()) {
            // Use the cursor to step through the returned records
            do {
                // Get the calendar name
                String calName = cur.getString(cur.getColumnIndex(CalendarContract.Calendars.NAME));

                // Write D-Heart calendar to Object
                if(calName != null && calName.equalsIgnoreCase("D-Heart")) {
                    dheartCalendar = new DHeartCalendar();
                    dheartCalendar.idCalendar = Long.parseLong(cur.getString(cur.getColumnIndex(CalendarContract.Calendars._ID)));
                    dheartCalendar.nameCalendar = calName;
                    dheartCalendar.ownerCalendar = cur.getString(cur.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT));
                    // Stops at the first match, unlike getDefaultCalendar, which keeps the last
                    // row; break leaves only the loop, so the cursor is still closed below.
                    break;
                }
            } while (cur.moveToNext());
        }
        if(cur != null)
            cur.close();
        if(dheartCalendar != null)
            Log.d("CalendarUtils", "Found calendar " + dheartCalendar.nameCalendar + " with id "
                    + dheartCalendar.idCalendar + " of " +dheartCalendar.ownerCalendar);
        else
            Log.e("CalendarUtils", "Calendar not found");

        return dheartCalendar;
    }

    /**
     * Does nothing without permission or when no D-Heart calendar is found; the number of deleted
     * rows is not checked.
     */
    public static void deleteDHeartCalendar(Context context){
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            return;
        if(CalendarUtils.getDHeartCalendar(context) != null){
            Uri deleteUri = null;
            // The calendar is looked up a second time to get the id appended to the Calendars URI.
            deleteUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, getDHeartCalendar(context).idCalendar);
            context.getContentResolver().delete(deleteUri, null, null);
        }
    }

    // METHODS OF EVENT

    // Return an arrayList of DHeartEvents, one for each event in the D-Heart calendar
    public static ArrayList<DHeartEvent> getEvents(Context context){
        // Callers must handle two empty results: null when the permission is missing and an empty
        // list when the calendar does not exist.
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            return null;

        ArrayList<DHeartEvent> eventsList = new ArrayList<>();
        if(CalendarUtils.getDHeartCalendar(context) == null)
            return eventsList; // Return empty arrayList

        // Projection array. Creating indices for this array instead of
        // doing dynamic lookups improves performance.
        String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events._ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.RRULE,
            CalendarContract.Events.DELETED
        };
        // These indices follow the order of EVENT_PROJECTION, so reordering or extending the
        // projection means updating them too.
        int PROJECTION_CALENDAR_ID_INDEX = 0;
        int PROJECTION_EVENT_ID_INDEX = 1;
        int PROJECTION_EVENT_TITLE_INDEX = 2;
        int PROJECTION_EVENT_START_INDEX = 3;
        int PROJECTION_EVENT_RRULE_INDEX = 4;
        int PROJECTION_DELETED_INDEX = 5;

        // Run query
        String selection = null;
        // Events of every calendar are fetched and filtered by calendar id in the loop.
        Cursor cur = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, selection, null, null);
        if(cur != null && cur.moveToFirst()) {
            // Keeps -1 only if the calendar disappeared since the check above.
            long calID = -1;
            if(CalendarUtils.getDHeartCalendar(context) != null){
                calID = CalendarUtils.getDHeartCalendar(context).idCalendar;
            }
            // In a do-while, continue jumps to the moveToNext condition, so skipped rows still
            // advance the cursor.
            do {
                // Get the field values
                long calIdEvent = Long.parseLong(cur.getString(PROJECTION_CALENDAR_ID_INDEX));

                // Compare the calendar id with the D-Heart calendar id
                if(calIdEvent != calID)
                    continue;

                // Discard deleted events
                int deleted = Integer.parseInt(cur.getString(PROJECTION_DELETED_INDEX));
                // A nonzero DELETED marks a row the provider has flagged for removal but not yet
                // purged.
                if(deleted != 0)
                    continue;

                // Get the other values
                long idEvent = Long.parseLong(cur.getString(PROJECTION_EVENT_ID_INDEX));
                String titleEvent = cur.getString(PROJECTION_EVENT_TITLE_INDEX);
                // DTSTART is in milliseconds since the epoch, the same unit createEvent writes.
                long startEvent = Long.parseLong(cur.getString(PROJECTION_EVENT_START_INDEX));
                // RRULE is null for one-off events; DHeartEvent.isDaily and isWeekly treat null as
                // neither.
                String rruleEvent = cur.getString(PROJECTION_EVENT_RRULE_INDEX);

                // Write it to a class and append it to list
                DHeartEvent event = new DHeartEvent();
                event.idEvent = idEvent;
                event.calIdEvent = calIdEvent;
                event.titleEvent = titleEvent;
                event.startEvent = startEvent;
                event.rruleEvent = rruleEvent;
                eventsList.add(event);
            } while (cur.moveToNext());
        }
        if(cur != null)
            cur.close();
        return eventsList;
    }

    // Add an event to calendar
    public static void createEvent(Context context, DHeartEvent eventToAdd){
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            return;
        // createDHeartCalendar reports no result, so the lookup that follows is the only way to
        // know it worked.
        if(CalendarUtils.getDHeartCalendar(context) == null){
            createDHeartCalendar(context);
        }
        // Still missing after the attempt means no permission at creation, no primary calendar, or
        // a failed insert; no event is added.
        if(CalendarUtils.getDHeartCalendar(context) == null){
            Log.e("CalendarUtils", "D-Heart calendar doesn't exist");
            return;
        }
        try {
            ContentValues eventValues = new ContentValues();
            eventValues.put(CalendarContract.Events.CALENDAR_ID, getDHeartCalendar(context).idCalendar);
            eventValues.put(CalendarContract.Events.TITLE, eventToAdd.titleEvent);
            eventValues.put(CalendarContract.Events.DTSTART, eventToAdd.startEvent);
            // DURATION is set instead of an end time because the provider needs it for recurring
            // events; PT1H is one hour, so a 9:00 start ends at 10:00.
            eventValues.put(CalendarContract.Events.DURATION, "PT1H");
            eventValues.put(CalendarContract.Events.RRULE, eventToAdd.rruleEvent);
            // The device's default time zone ID is stored, since the provider needs a time zone on
            // every event.
            eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
            eventValues.put(CalendarContract.Events.EVENT_COLOR, ContextCompat.getColor(context, R.color.colorPrimary));
            // Marks the event as having a reminder, matching the reminder row inserted below.
            eventValues.put(CalendarContract.Events.HAS_ALARM, 1);

            // The returned URI ends in the new event id; if it is null, getLastPathSegment throws
            // and the catch skips the reminder.
            Uri eventUri = context.getApplicationContext().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, eventValues);

            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventUri.getLastPathSegment());
            // Alerts five minutes before each start, so an event at 9:00 alerts at 8:55.
            reminderValues.put(CalendarContract.Reminders.MINUTES, 5);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri reminderUri = context.getApplicationContext().getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
            Log.e("CalendarUtils", "Created event " + eventUri.getLastPathSegment() + " and reminder " + reminderUri.getLastPathSegment());
        }catch(Exception e){
            // Any failure in building or inserting the event or reminder is logged here and the
            // method returns normally.
            Log.e("CalendarUtils", "Error in adding event on calendar: " + e.getMessage());
        }
    }

    // Delete an event
    public static boolean deleteEvent(Context context, long eventid){
        // A missing permission gives the same false as deleting nothing.
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            return false;

        // First delete all reminders for the event
        String[] REMINDERS_PROJECTION = new String[]{
                CalendarContract.Reminders._ID,
                CalendarContract.Reminders.EVENT_ID
        };
        int PROJECTION_REMINDER_ID_INDEX = 0;
        int PROJECTION_REMINDER_EVENT_ID_INDEX = 1;

        // Reminders of all events are fetched and filtered by event id in Java.
        Cursor cur = context.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, REMINDERS_PROJECTION, null, null, null);

        if(cur != null && cur.moveToFirst()) {
            do {
                // Check for IdEvent
                long event_id = Long.parseLong(cur.getString(PROJECTION_REMINDER_EVENT_ID_INDEX));
                // For example, with eventid 42 and reminders 7 and 9 on that event, both are
                // deleted by their own URIs and reminders of other events stay.
                if (event_id == eventid){
                    // Delete it
                    long reminder_id = Long.parseLong(cur.getString(PROJECTION_REMINDER_ID_INDEX));
                    Uri deleteUri = null;
                    deleteUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, reminder_id);
                    context.getContentResolver().delete(deleteUri, null, null);
                }
            }while(cur.moveToNext());
        }
        if(cur != null)
            cur.close();

        // Then delete event
        int numDeleted = 0;
        Uri deleteUri = null;
        deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventid);
        // Deleting through the event's id URI removes at most that one row, so the count is 0 or
        // 1.
        numDeleted += context.getContentResolver().delete(deleteUri, null, null);

        // Only removal of the event row itself counts; reminder deletions do not affect the
        // result.
        if(numDeleted > 0)
            return true;
        return false;
    }
}
