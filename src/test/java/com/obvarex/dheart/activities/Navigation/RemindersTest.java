/*
 * Drives the reminders screen end to end: a signed-in doctor opens it from the main screen, fills
 * a reminder's title, date, time and repeat through their dialogs, creates it, then deletes it
 * from the list. After creation the test reads the calendar provider's events to check the stored
 * title, start and recurrence rule, and checks the list row's text. After deletion both the list
 * and the provider are empty. setUp must run before signing in so the app finds a calendar app and
 * a calendar for that account.
 */
package com.obvarex.dheart.activities.Navigation;

import static com.obvarex.dheart.activities.Patients.PatientSteps.dialog;
import static com.obvarex.dheart.activities.Patients.PatientSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.host.CalendarProviderStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // the phone: Google Calendar installed, its calendar provider with the account's calendar
        PackageInfo calendarApp = new PackageInfo();
        calendarApp.packageName = "com.google.android.calendar";
        // Installing the calendar app's package through the shadow package manager makes it
        // visible to package lookups made by the app under test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(calendarApp);
        CalendarProviderStandIn.install("anna@example.com");
    }

    /**
     * Queries every event with no selection or sort; the projection order fixes the column indexes
     * read later: 0 is the title, 1 the start in milliseconds, 2 the recurrence rule.
     */
    private static Cursor events(Activity activity) {
        return activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.RRULE}, null, null, null);
    }

    @Test
    public void aWeeklyReminderIsCreatedInTheCalendarAndDeleted() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        main.findViewById(R.id.layout_container_one_two).performClick();
        settle();

        main.findViewById(R.id.button_reminders_create).performClick();
        main.findViewById(R.id.text_reminders_title).performClick();
        AlertDialog titleDialog = (AlertDialog) dialog();
        // The title dialog's custom panel holds a layout whose first child is the text field, so
        // the field sits two getChildAt(0) steps down.
        EditText title = (EditText) ((ViewGroup) ((ViewGroup) titleDialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).getChildAt(0);
        title.setText("Record the ECG");
        titleDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Next year keeps the chosen date in the future whenever the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        main.findViewById(R.id.text_reminders_date).performClick();
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.updateDate(year, Calendar.JANUARY, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date posts the opening of the time picker, so the looper must run before
        // dialog() can find it.
        settle();
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        main.findViewById(R.id.text_reminders_repeat).performClick();
        AlertDialog repeat = (AlertDialog) dialog();
        // Row 2 of the repeat list is the weekly choice, as the FREQ=WEEKLY check below shows.
        repeat.getListView().performItemClick(null, 2, 2);
        main.findViewById(R.id.button_reminders_create).performClick();
        settle();

        Calendar start = Calendar.getInstance();
        // Zeroing first drops the current seconds and milliseconds, so only the fields set on the
        // next line remain.
        start.setTimeInMillis(0);
        start.set(year, Calendar.JANUARY, 15, 9, 30);
        Cursor events = events(main);
        assertTrue(events.moveToFirst());
        assertEquals("Record the ECG", events.getString(0));
        // Both sides are cut to whole minutes, so seconds in the stored start cannot fail the
        // check.
        assertEquals(start.getTimeInMillis() / 60000, events.getLong(1) / 60000);
        assertEquals("FREQ=WEEKLY", events.getString(2));
        events.close();

        RecyclerView list = main.findViewById(R.id.button_reminders_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Record the ECG", ((TextView) list.getChildAt(0).findViewById(R.id.row_reminder_title)).getText().toString());
        String schedule = ((TextView) list.getChildAt(0).findViewById(R.id.row_reminder_description)).getText().toString();
        // The weekday name comes from the default locale, so the expected text reads like "Every
        // Thursday at 9:30" for whatever weekday January 15 falls on that year.
        assertTrue(schedule, schedule.startsWith("Every " + new SimpleDateFormat("EEEE").format(start.getTime()) + " at 9:30"));

        // The row's delete button raises a confirmation dialog; its positive button removes the
        // reminder.
        list.getChildAt(0).findViewById(R.id.row_reminder_delete).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, list.getChildCount());
        events = events(main);
        // Deleting from the list also removes the calendar event, so the provider holds none.
        assertEquals(0, events.getCount());
        events.close();
    }
}
