/*
 * Walks a firmware update of a paired sensor from the device detail screen in three stages. First
 * nothing newer is on offer. Then an offered image is refused for low battery. Finally it is
 * installed once the battery is high. The sensor is installed into the application before pairing,
 * and its battery level is changed between steps. The test waits on screen text, dialogs and the
 * battery icon because the Bluetooth work finishes after the clicks return.
 */
package com.obvarex.dheart.activities.BluetoothLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.sensor.SensorStandIn;

import io.realm.Realm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theNewFirmwareIsDownloadedAndInstalledOnTheSensor() throws Exception {
        SensorStandIn sensor = SensorStandIn.install(RuntimeEnvironment.getApplication());
        sensor.setBatteryLevel(30);
        Activity main = SensorSteps.pairFromMainScreen(host, "anna@example.com");
        // At 30% the paired sensor shows the 50 battery icon.
        SensorSteps.waitFor(() -> SensorSteps.batteryIcon(main) == R.drawable.ic_sensor_battery_50);
        main.findViewById(R.id.settings_icon).performClick();
        Activity settings = AppHost.next(main);
        settings.findViewById(R.id.settings_device).performClick();
        Activity detail = AppHost.next(settings);

        detail.findViewById(R.id.update_container).performClick();
        // Before any firmware is offered, the check reports that the sensor is up to date.
        AppHost.waitFor(() -> SensorSteps.shows(detail, R.string.sensor_is_last));

        // 1000 bytes: 62 chunks of 16 and a last one of 8.
        byte[] image = new byte[1000];
        // The fixed seed keeps the image bytes the same on every run.
        new Random(6).nextBytes(image);
        // The first 20 bytes are replaced by an ASCII header: the 9 characters ending in 0.6.0,
        // then 11 zero bytes.
        System.arraycopy("DHFW0.6.0\0\0\0\0\0\0\0\0\0\0\0".getBytes(StandardCharsets.US_ASCII), 0, image, 0, 20);
        // The offer carries the same hardware, manufacturer and model values as the paired sensor.
        host.server.offerFirmware("dheart-0.6.0.bin", image, SensorStandIn.HARDWARE, "0.6.0", SensorStandIn.MANUFACTURER, SensorStandIn.MODEL);
        detail.findViewById(R.id.update_container).performClick();
        acceptDialog(R.string.new_update_msg);
        // At 30% battery the accepted update stops with the low-battery message.
        AppHost.waitFor(() -> SensorSteps.shows(detail, R.string.firmware_low_battery));

        sensor.setBatteryLevel(85);
        // After the battery icon is tapped, the test waits for the 100 icon, so the retry starts
        // only once 85% is shown.
        main.findViewById(R.id.sensor_battery_icon).performClick();
        SensorSteps.waitFor(() -> SensorSteps.batteryIcon(main) == R.drawable.ic_sensor_battery_100);
        detail.findViewById(R.id.update_container).performClick();
        acceptDialog(R.string.new_update_msg);
        acceptDialog(R.string.update_succeed);
        // The progress log under FirmwareUpdate must reach 100.
        assertTrue(ShadowLog.getLogsForTag("FirmwareUpdate").stream().anyMatch(log -> log.msg.equals("notifyUpdatePercentage 100")));
        Realm realm = RealmManager.getRealmUserInstance();
        // The stored device's firmware revision must now be the offered 0.6.0; the Realm instance
        // is closed after reading.
        assertEquals("0.6.0", RealmManager.loggedUser(realm).getDevice().getFirmwareRevision());
        realm.close();
    }

    /**
     * Waits until the latest dialog is a showing support-library AlertDialog whose message equals
     * the given string resource, then presses its positive button. Matching the message keeps it
     * from pressing an earlier dialog that is still the latest, as when the update prompt and the
     * success notice follow one another.
     */
    private static void acceptDialog(int message) throws Exception {
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().equals(RuntimeEnvironment.getApplication().getString(message)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
