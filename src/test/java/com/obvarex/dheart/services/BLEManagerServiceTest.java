/*
 * Runs the Bluetooth path from scanning to decoded ECG against SensorStandIn installed on the
 * application. First a logged user is stored in the user realm and a foreground activity is set,
 * and the main looper is idled. The test registers an observer that only collects found
 * peripherals, then scans and connects. It checks the device record saved for the user, starts the
 * ECG and lets ten seconds of looper time pass before checking the leads and the heart rate.
 */
package com.obvarex.dheart.services;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.ECG.ECGManagerBLEObserver;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Device;
import com.obvarex.dheart.model.realm.models.User;
import com.obvarex.dheart.sensor.SensorStandIn;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BLEManagerServiceTest {

    /**
     * Peripherals reported through BLEDidFoundPeripheral, in the order they were found.
     */
    private final List<BluetoothDevice> found = new ArrayList<>();

    @Test
    public void scansConnectsAndDecodesTheSensorsECG() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        SensorStandIn.install(application);
        Realm realm = RealmManager.getRealmUserInstance();
        realm.beginTransaction();
        User user = realm.createObject(User.class, "ble-test-user");
        user.setEmail("ble@localhost");
        user.setLogged(true);
        realm.commitTransaction();
        realm.close();
        DHeartApplication.setCurrentForegroundActivity(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();

        ECGManager ecg = ECGManager.sharedInstance();
        ecg.registerBLEObserver(new ECGManagerBLEObserver() {
            public void BLEServiceBinded() {}
            public void BLEDidStartScan() {}
            public void BLEDidFoundPeripheral(BluetoothDevice peripheral) { found.add(peripheral); }
            public void BLEDidStopScan() {}
            public void BLEperipheralConnected() {}
            public void BLEperipheralDisconnected() {}
            public void BLEAndroidTurnedOff() {}
            public void BLEAndroidTurnedOn() {}
        });
        ecg.scanStartStopPeripheral(true, null);
        // Scan results arrive through the looper, so the list is checked only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        assertEquals(SensorStandIn.NAME, found.get(0).getName());

        ecg.tryConnectPeripheral(found.get(0));
        // Connecting and reading the device details take posted steps; one second of looper time
        // lets them finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ecg.isConnected());
        realm = RealmManager.getRealmUserInstance();
        // The connection saved the sensor's address, manufacturer, model, serial number, hardware
        // revision and firmware revision on the logged user's Device.
        Device device = RealmManager.loggedUser(realm).getDevice();
        assertEquals(SensorStandIn.ADDRESS, device.getAddress());
        assertEquals(SensorStandIn.MANUFACTURER, device.getManufacturer());
        assertEquals(SensorStandIn.MODEL, device.getModel());
        assertEquals(SensorStandIn.SERIAL, device.getSerialNumber());
        assertEquals(SensorStandIn.HARDWARE, device.getHardwareRevision());
        // Firmware 0.5.2 matters to decoding: from 0.5.0 the deltas are expanded, as
        // ECGPacketRulesTest shows.
        assertEquals("0.5.2", device.getFirmwareRevision());
        realm.close();

        ecg.initializeECG();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // 10 s at 250 Hz, 17 samples a packet: every lead about 2500 samples long.
        assertTrue(ecg.D1Data.size() > 2400);
        for (List<Float> lead : List.of(ecg.D2Data, ecg.V2Data, ecg.V5Data, ecg.D3Data, ecg.aVRData, ecg.aVLData, ecg.aVFData)) {
            // All eight leads grow in step, because the derived leads are added only once all four
            // electrodes of a sequence are in.
            assertEquals(ecg.D1Data.size(), lead.size());
        }
        // R waves of 1.2 mV in lead II, S waves of -1.1 mV in V2, at 75 BPM.
        assertEquals(1.2, Collections.max(ecg.D2Data), 0.05);
        assertEquals(-1.1, Collections.min(ecg.V2Data), 0.05);
        // BPM is the rate the manager computed while recording, checked within ±2 of 75.
        assertEquals(75, ecg.BPM, 2);
        int last = ecg.D3Data.size() - 1;
        assertEquals(ecg.D2Data.get(last) - ecg.D1Data.get(last), ecg.D3Data.get(last), 1e-6);
    }
}
