package com.obvarex.dheart.activities.BluetoothLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.BluetoothLE.PeripheralList.PeripheralSearchActivity;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.sensor.SensorStandIn;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What a user does with the sensor, for the sensor jobs' tests. */
final class SensorSteps {

    /** A doctor signs in (the sensor in range); on the main screen the sensor icon opens the search, a tap on the sensor pairs it. */
    static Activity pairFromMainScreen(AppHost host, String email) throws Exception {
        Activity main = host.signedInDoctor(email);
        main.findViewById(R.id.sensor_battery_icon).performClick();
        Activity search = AppHost.next(main);
        assertEquals(PeripheralSearchActivity.class, search.getClass());
        assertFalse(search.isFinishing());
        RecyclerView list = search.findViewById(R.id.peripheral_list);
        AppHost.waitFor(() -> list.getChildCount() == 1);
        assertEquals(SensorStandIn.NAME, ((TextView) list.getChildAt(0).findViewById(R.id.peripheral_name)).getText().toString());
        AppHost.tap(list, list.getChildAt(0));
        waitFor(() -> search.isFinishing() && ECGManager.sharedInstance().isConnected());
        return main;
    }

    /** As AppHost.waitFor, letting the main looper's clock run too (the sensor answers after a delay). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** The phone's Bluetooth switched by the user, with the platform's broadcast. */
    static void phoneBluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable the main screen's sensor icon shows. */
    static int batteryIcon(Activity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.sensor_battery_icon)).getDrawable()).getCreatedFromResId();
    }

    /** True when a shown view of the activity (a label, a snackbar) reads the given text. */
    static boolean shows(Activity activity, int text) {
        return shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    private static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
