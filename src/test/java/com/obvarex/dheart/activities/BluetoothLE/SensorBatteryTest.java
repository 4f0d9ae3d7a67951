package com.obvarex.dheart.activities.BluetoothLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.sensor.SensorStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SensorBatteryTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theMainScreenShowsTheSensorsBatteryAndBluetoothState() throws Exception {
        // Installed before pairing, so the search screen that pairFromMainScreen opens finds this
        // sensor in its list.
        SensorStandIn sensor = SensorStandIn.install(RuntimeEnvironment.getApplication());
        Activity main = SensorSteps.pairFromMainScreen(host, "anna@example.com");
        View icon = main.findViewById(R.id.sensor_battery_icon);
        AppHost.waitFor(() -> SensorSteps.batteryIcon(main) == R.drawable.ic_sensor_battery_100);

        sensor.setBatteryLevel(40);
        icon.performClick();
        // waitFor polls until the icon changes, so a level of 40 ends on the 50 drawable, not on
        // one for 40.
        AppHost.waitFor(() -> SensorSteps.batteryIcon(main) == R.drawable.ic_sensor_battery_50);
        icon.performClick();
        // The bubble opened by the second click shows the exact level: the connected message
        // formatted with 40, followed by a percent sign.
        assertEquals(main.getString(R.string.device_connected_message, 40) + "%",
                ((TextView) main.findViewById(R.id.sensor_bubble_message_description_connected)).getText().toString());
        assertTrue(main.findViewById(R.id.sensor_status_info_bubble_connected).isShown());

        // phoneBluetooth sets the shadow adapter's state, sends the state-change broadcast and
        // idles the main looper, so the icon can be checked at once without polling.
        SensorSteps.phoneBluetooth(false);
        assertEquals(R.drawable.ic_no_bt_main_icon, SensorSteps.batteryIcon(main));
        icon.performClick();
        assertTrue(main.findViewById(R.id.sensor_status_no_bt_bubble).isShown());
        main.findViewById(R.id.sensor_bubble_button_no_bt).performClick();
        // Robolectric records the activity the button started, so the request to enable Bluetooth
        // is read back as an intent and no system dialog appears.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
        SensorSteps.phoneBluetooth(true);
        // With Bluetooth back on, the icon shows the no-device drawable rather than a battery
        // level.
        assertEquals(R.drawable.ic_no_device_icon, SensorSteps.batteryIcon(main));
    }
}
