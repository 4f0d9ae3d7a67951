package com.obvarex.dheart.activities.BluetoothLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.sensor.SensorStandIn;

import io.realm.Realm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SensorDetailTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theDetailsShowTheSensorWhichReconnectsAndIsUnlinked() throws Exception {
        SensorStandIn sensor = SensorStandIn.install(RuntimeEnvironment.getApplication());
        Activity main = SensorSteps.pairFromMainScreen(host, "anna@example.com");
        main.findViewById(R.id.settings_icon).performClick();
        // Each next call returns the screen the previous click started, so the screens are opened
        // in the order the clicks requested them.
        Activity settings = AppHost.next(main);
        settings.findViewById(R.id.settings_device).performClick();
        Activity detail = AppHost.next(settings);
        assertEquals(SensorDetailActivity.class, detail.getClass());
        assertEquals(SensorStandIn.NAME, text(detail, R.id.device_name_label));
        assertEquals(SensorStandIn.SERIAL, text(detail, R.id.device_SN_label));
        assertEquals("0.5.2", text(detail, R.id.device_FW_label));
        assertEquals(SensorStandIn.HARDWARE, text(detail, R.id.device_HW_label));
        assertTrue(SensorSteps.shows(detail, R.string.connected));

        sensor.dropConnection();
        SensorSteps.waitFor(() -> SensorSteps.shows(detail, R.string.disconnected));
        detail.findViewById(R.id.search_again_button).performClick();
        SensorSteps.waitFor(() -> SensorSteps.shows(detail, R.string.connected));
        // The label alone is not enough: the shared ECGManager must also report the link as up
        // again.
        assertTrue(ECGManager.sharedInstance().isConnected());

        detail.findViewById(R.id.disconnect_container).performClick();
        // Only the positive button of the latest dialog confirms the unlink; after it, the
        // connection closes and the detail screen finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SensorSteps.waitFor(() -> !ECGManager.sharedInstance().isConnected());
        assertTrue(detail.isFinishing());
        // A user Realm instance is opened just to read the logged user and is closed at the end; a
        // null device shows the pairing was removed from storage.
        Realm realm = RealmManager.getRealmUserInstance();
        assertNull(RealmManager.loggedUser(realm).getDevice());
        realm.close();
    }

    /**
     * Reads a label's current text; the cast throws ClassCastException if the id does not belong
     * to a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
