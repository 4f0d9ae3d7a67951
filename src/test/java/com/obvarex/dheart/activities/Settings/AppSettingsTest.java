/*
 * Signs in a doctor, opens the settings screen from the main screen and then the ECG settings, and
 * picks the second item of each list setting plus the autostart switch. The choices are checked on
 * screen and in PreferencesManager under that doctor's email. They are also checked against a
 * second email still at the defaults, on a reopened settings screen, and finally in the recording
 * screen's countdown. openSettings is shared with the other settings tests.
 */
package com.obvarex.dheart.activities.Settings;

import static com.obvarex.dheart.activities.Patients.PatientSteps.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Switch;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.RecordECGActivity;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.utilities.Const;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Rule
    public final AppHost host = new AppHost();

    /** The main screen's settings icon: the settings screen (what the main screen started before is left aside). */
    static Activity openSettings(Activity main) throws Exception {
        // Drains every intent the main screen started on its own, so that the next one is the one
        // the click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the Bluetooth request of the main screen
        }
        main.findViewById(R.id.settings_icon).performClick();
        return AppHost.next(main);
    }

    /**
     * Opens the field's choice dialog and clicks the list row at the given index, passing the
     * index as both position and id.
     */
    private static void pick(Activity screen, int field, int item) {
        screen.findViewById(field).performClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, item, item);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theEcgSettingsAreKeptForTheUserAndUsedByTheRecording() throws Exception {
        Activity settings = openSettings(host.signedInDoctor("anna@example.com"));
        settings.findViewById(R.id.settings_app).performClick();
        Activity ecgSettings = AppHost.next(settings);

        // Index 1 of each list maps to the speed_50, zoom_5 and time_24_sec labels asserted below.
        pick(ecgSettings, R.id.speed_value, 1);
        pick(ecgSettings, R.id.zoom_value, 1);
        pick(ecgSettings, R.id.time_value, 1);
        ecgSettings.findViewById(R.id.autostart_switch).performClick();
        assertEquals(ecgSettings.getString(R.string.speed_50), text(ecgSettings, R.id.speed_value));
        assertEquals(ecgSettings.getString(R.string.zoom_5), text(ecgSettings, R.id.zoom_value));
        assertEquals(ecgSettings.getString(R.string.time_24_sec), text(ecgSettings, R.id.time_value));

        // kept for this user only, shown again the next time
        assertEquals(Const.SpeedECG.SPEED_50, PreferencesManager.getSpeedOfECG("anna@example.com"));
        assertEquals(Const.ZoomECG.ZOOM_5, PreferencesManager.getZoomOfECG("anna@example.com"));
        assertTrue(PreferencesManager.getAutostartOfECG("anna@example.com"));
        // A user who changed nothing still gets 12 seconds and no autostart, so the choices were
        // not stored for everyone.
        assertEquals(Const.TimeECG.SEC_12, PreferencesManager.getTimeOfECG("luca@example.com"));
        assertFalse(PreferencesManager.getAutostartOfECG("luca@example.com"));
        // Finishing and reopening from the settings row builds a new screen that must read the
        // stored values back.
        ecgSettings.finish();
        settings.findViewById(R.id.settings_app).performClick();
        Activity again = AppHost.next(settings);
        assertEquals(again.getString(R.string.time_24_sec), text(again, R.id.time_value));
        assertTrue(((Switch) again.findViewById(R.id.autostart_switch)).isChecked());

        // the recording screen counts down the chosen length
        Activity recording = Robolectric.buildActivity(RecordECGActivity.class, new Intent()).setup().get();
        // The recording screen's countdown starts from the 24 seconds picked above.
        assertEquals("24", text(recording, R.id.rec_ecg_countdown_button));
    }
}
