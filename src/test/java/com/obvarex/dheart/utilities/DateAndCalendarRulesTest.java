/*
 * Pins down two sets of utility rules. Utils.isSameDay must follow the default time zone.
 * CalendarUtils reminders must use one app calendar under the phone's account, give each event a 5
 * minute reminder, read recurrence back, delete events and the calendar, and do nothing without
 * the calendar permission. Rows are counted straight through the content resolver.
 */
package com.obvarex.dheart.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.obvarex.dheart.host.CalendarProviderStandIn;
import com.obvarex.dheart.utilities.calendar.CalendarUtils;
import com.obvarex.dheart.utilities.calendar.DHeartEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The date and calendar rules the exam archive, the statistics and the reminders rest on. */
@RunWith(RobolectricTestRunner.class)
public class DateAndCalendarRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static DHeartEvent event(String title, long start, String rrule) {
        DHeartEvent event = new DHeartEvent();
        event.titleEvent = title;
        event.startEvent = start;
        event.rruleEvent = rrule;
        return event;
    }

    /**
     * Counts the rows a content-resolver query returns for the URI, where a null selection means
     * all rows. The cursor is closed before returning.
     */
    private int rows(android.net.Uri uri, String selection) {
        Cursor cursor = app.getContentResolver().query(uri, null, selection, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void sameDayIsTheCalendarDayOfTheDefaultTimeZone() {
        // isSameDay depends on the default zone, so the test sets it. The setting is JVM-wide, and
        // the test leaves it at UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        // 2019-03-10 22:00 and 23:30 UTC: 23:00 on the 10th and 00:30 on the 11th in Rome
        Date evening = new Date(1552255200000L), afterMidnight = new Date(1552260600000L);
        assertFalse(Utils.isSameDay(evening, afterMidnight));
        // 22 hours before 23:00 on the 10th in Rome (UTC+1 then) is 01:00, still the 10th.
        assertTrue(Utils.isSameDay(evening, new Date(evening.getTime() - 22 * 3600 * 1000L)));
        // 365 days back lands on 10 March 2018: same month and day, so this holds only if the year
        // is compared too.
        assertFalse(Utils.isSameDay(evening, new Date(evening.getTime() - 365 * 24 * 3600 * 1000L)));
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // In UTC both instants, 22:00 and 23:30, fall on the 10th.
        assertTrue(Utils.isSameDay(evening, afterMidnight));
    }

    @Test
    public void remindersLiveInTheirOwnCalendarOfThePhonesAccount() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        CalendarProviderStandIn.install("anna@example.com");

        assertTrue(CalendarUtils.getEvents(app).isEmpty());
        // Before the first event there is one calendar, the account's own, and no app events.
        assertEquals(1, rows(CalendarContract.Calendars.CONTENT_URI, null));
        CalendarUtils.createEvent(app, event("Pills", 1552255200000L, "FREQ=DAILY"));
        CalendarUtils.createEvent(app, event("ECG", 1552341600000L, ""));

        // one D-Heart calendar, made once, owned by the phone's account; each event with its 5 minute alert
        assertEquals(1, rows(CalendarContract.Calendars.CONTENT_URI, "name = 'D-Heart' AND ownerAccount = 'anna@example.com'"));
        assertEquals(2, rows(CalendarContract.Reminders.CONTENT_URI, "minutes = 5"));
        List<DHeartEvent> events = CalendarUtils.getEvents(app);
        assertEquals(2, events.size());
        assertEquals("Pills", events.get(0).titleEvent);
        // The event with FREQ=DAILY reads back as daily, and the one with an empty rule as neither
        // daily nor weekly.
        assertTrue(events.get(0).isDaily() && !events.get(1).isDaily() && !events.get(1).isWeekly());
        assertEquals(1552341600000L, events.get(1).startEvent);

        assertTrue(CalendarUtils.deleteEvent(app, events.get(0).idEvent));
        // Deleting an id reports true once and false the second time. The deleted event's reminder
        // goes with it, leaving one.
        assertFalse(CalendarUtils.deleteEvent(app, events.get(0).idEvent));
        assertEquals(1, rows(CalendarContract.Reminders.CONTENT_URI, null));

        CalendarUtils.deleteDHeartCalendar(app);
        assertTrue(CalendarUtils.getEvents(app).isEmpty());
        assertEquals(0, rows(CalendarContract.Events.CONTENT_URI, null));
        // Removing the app's calendar takes its events with it and leaves only the one calendar
        // that was there before.
        assertEquals(1, rows(CalendarContract.Calendars.CONTENT_URI, null));
    }

    @Test
    public void withoutTheCalendarPermissionNothingIsReadOrWritten() {
        CalendarProviderStandIn.install("anna@example.com");
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALENDAR);

        CalendarUtils.createEvent(app, event("Pills", 1552255200000L, ""));
        // Without the permission, getEvents returns null rather than an empty list, and
        // createEvent writes no event row.
        assertNull(CalendarUtils.getEvents(app));
        assertEquals(0, rows(CalendarContract.Events.CONTENT_URI, null));
    }
}
