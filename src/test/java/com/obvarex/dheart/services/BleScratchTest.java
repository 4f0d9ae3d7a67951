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
public class BleScratchTest {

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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        assertEquals(SensorStandIn.NAME, found.get(0).getName());

        ecg.tryConnectPeripheral(found.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ecg.isConnected());
        realm = RealmManager.getRealmUserInstance();
        Device device = RealmManager.loggedUser(realm).getDevice();
        assertEquals(SensorStandIn.ADDRESS, device.getAddress());
        assertEquals(SensorStandIn.MANUFACTURER, device.getManufacturer());
        assertEquals(SensorStandIn.MODEL, device.getModel());
        assertEquals(SensorStandIn.SERIAL, device.getSerialNumber());
        assertEquals(SensorStandIn.HARDWARE, device.getHardwareRevision());
        assertEquals("0.5.2", device.getFirmwareRevision());
        realm.close();

        final List<String> events = new ArrayList<>();
        com.obvarex.dheart.managers.Firmware.FirmwareManager fm = com.obvarex.dheart.managers.Firmware.FirmwareManager.sharedInstance(null);
        fm.registerFirmwareObserver(new com.obvarex.dheart.managers.Firmware.FirmwareManagerObserver() {
            public void updateAvailable(String f) {}
            public void updateNotAvailable() {}
            public void updateIsLast() {}
            public void updateFinish(boolean ok) { events.add("finish " + ok); }
            public void updateCanceled() {}
            public void updateError(int m) { events.add("error"); }
            public void updateInstalling() { events.add("installing"); }
            public void updatePercentage(int p) { if (p % 25 == 0) events.add(p + "%"); }
        });
        for (int size : new int[] {1000, 1024}) {
        byte[] image = new byte[size];
        new java.util.Random(size).nextBytes(image);
        byte[] header = "DHFW0.6.0".getBytes();
        System.arraycopy(header, 0, image, 0, header.length);
        for (int i = header.length; i < 20; i++) image[i] = 0;
        if (size == 1024) image[4 + 2] = '7';
        java.io.File dir = com.obvarex.dheart.managers.File.FileManager.pathForOTAFolder();
        for (java.io.File f : dir.listFiles()) f.delete();
        java.nio.file.Files.write(new java.io.File(dir, "fw" + size + ".bin").toPath(), image);
        events.clear();
        fm.updateDownloaded(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("EVENTS " + events + " updating=" + fm.isUpdating());
        realm = RealmManager.getRealmUserInstance();
        System.out.println("FW " + RealmManager.loggedUser(realm).getDevice().getFirmwareRevision());
        realm.close();
        }
        // corrupted: CRC mismatch path via timeout restart? just check error path with bad header
        ecg.initializeECG();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("D1 " + ecg.D1Data.size() + " BPM " + ecg.BPM);
        ecg.disconnectPeripheral();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("connected after disconnect " + ecg.isConnected() + " mConnected " + ECGManager.mConnected);
        int n = ecg.D1Data.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("no more data " + (n == ecg.D1Data.size()));
        ecg.tryConnectPeripheral(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("reconnected " + ecg.isConnected());
    }
}
