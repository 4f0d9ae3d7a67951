/*
 * Pairs the sensor from the main screen for a signed-in user. It then checks that the device saved
 * on that user in Realm carries the sensor's address, name, manufacturer, model, serial number,
 * hardware revision and firmware revision.
 */
package com.obvarex.dheart.activities.BluetoothLE;

import static org.junit.Assert.assertEquals;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Device;
import com.obvarex.dheart.sensor.SensorStandIn;

import io.realm.Realm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PairSensorTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theSensorFoundIsPairedAndSavedForTheUser() throws Exception {
        // The sensor is installed first so that pairFromMainScreen has one to find.
        SensorStandIn.install(RuntimeEnvironment.getApplication());
        SensorSteps.pairFromMainScreen(host, "anna@example.com");

        Realm realm = RealmManager.getRealmUserInstance();
        Device device = RealmManager.loggedUser(realm).getDevice();
        assertEquals(SensorStandIn.ADDRESS, device.getAddress());
        assertEquals(SensorStandIn.NAME, device.getName());
        assertEquals(SensorStandIn.MANUFACTURER, device.getManufacturer());
        assertEquals(SensorStandIn.MODEL, device.getModel());
        assertEquals(SensorStandIn.SERIAL, device.getSerialNumber());
        assertEquals(SensorStandIn.HARDWARE, device.getHardwareRevision());
        // The firmware revision is compared with the literal 0.5.2 rather than with a
        // SensorStandIn constant.
        assertEquals("0.5.2", device.getFirmwareRevision());
        // The Realm instance opened above is closed once the checks have passed.
        realm.close();
    }
}
