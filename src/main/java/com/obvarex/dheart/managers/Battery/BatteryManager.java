/*
 * Holds the last known sensor battery level and passes changes on to registered
 * BatteryManagerObserver instances. On first creation it registers itself as a BLE observer of
 * ECGManager and turns Bluetooth events into sentinel levels. The level is 0 at start and after
 * resetManager, -1 when the service binds, the peripheral disconnects or Bluetooth comes back on,
 * and -2 when Bluetooth is turned off. Real levels arrive through receivedChangedBatteryLevel, and
 * reads are started by readBatteryStatusFromSensor or by the delayed read scheduled on connection.
 */
package com.obvarex.dheart.managers.Battery;

import android.bluetooth.BluetoothDevice;
import android.os.RemoteException;
import android.util.Log;

import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.ECG.ECGManagerBLEObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BatteryManager implements BatteryManagerSubject, ECGManagerBLEObserver {

    /*
     * SINGLETON INITIALIZATION
     */

    private static BatteryManager ourInstance;

    /**
     * Lazily creates the single instance with level 0 and an empty observer list, and registers it
     * with ECGManager once; later calls return the same object.
     */
    public static BatteryManager sharedInstance() {
        if (ourInstance == null){
            ourInstance = new BatteryManager();

            ourInstance.batteryLevel = 0;
            ourInstance.batteryObservers = new ArrayList<>();

            ECGManager.sharedInstance().registerBLEObserver(ourInstance);
        }
        return ourInstance;
    }

    /*
     * BATTERY MANAGER PROPERTIES
     */

    private int batteryLevel;

    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Duplicates are allowed: an observer registered twice is notified twice, and each unregister
     * removes only one entry.
     */
    private List<BatteryManagerObserver> batteryObservers;

    /*
     * OTHER METHODS
     */

    public void receivedChangedBatteryLevel(int batteryLevel) {
        Log.w("BATTERY MANAGER", String.format("RECEIVED NEW BATTERY: %d, number of receivers: %d", batteryLevel, batteryObservers.size()));
        // Writes through ourInstance, which is the same object as this once the singleton exists.
        ourInstance.batteryLevel = batteryLevel;
        this.notifyBLEReceivedBatteryStatus();
    }

    public void readBatteryStatusFromSensor(){
        try {
            ECGManager.sharedInstance().readBatteryStatusFromSensor();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resetManager() {
        if (ourInstance != null) {
            // Observers are not told about this reset and see 0 only on their next getBatteryLevel
            // call.
            ourInstance.batteryLevel = 0;
        }
    }

    /*
     * BATTERY SUBJECT METHODS
     */

    @Override
    public void registerBatteryObserver(BatteryManagerObserver observer) {
        if (this.batteryObservers == null) this.batteryObservers = new ArrayList<>();
        this.batteryObservers.add(observer);
    }

    @Override
    public void unregisterBatteryObserver(BatteryManagerObserver observer) {
        if (this.batteryObservers != null) this.batteryObservers.remove(observer);
    }

    @Override
    public void notifyBLEReceivedBatteryStatus() {
        if(batteryObservers != null && batteryObservers.size() > 0) {
            for (BatteryManagerObserver observer: batteryObservers) {
                // Observers learn only that the level changed and read the value back through
                // getBatteryLevel.
                observer.BLEBatteryStatusChanged();
            }
        }
    }

    /*
     * BLUETOOTH OBSERVER
     */

    @Override
    public void BLEDidFoundPeripheral(BluetoothDevice peripheral) {}

    @Override
    public void BLEDidStartScan() {}

    @Override
    public void BLEDidStopScan() {}

    @Override
    public void BLEServiceBinded() {
        this.batteryLevel = -1;
        this.notifyBLEReceivedBatteryStatus();
    }

    @Override
    public void BLEperipheralConnected() {
        //BATTERY DELAY
        Timer batteryFeatureSetTimer = new Timer();
        // The read runs 2000 ms after the connection, on the Timer's own background thread rather
        // than the caller's.
        batteryFeatureSetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    ECGManager.sharedInstance().readBatteryStatusFromSensor();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    @Override
    public void BLEperipheralDisconnected() {
        this.batteryLevel = -1;
        this.notifyBLEReceivedBatteryStatus();
    }

    @Override
    public void BLEAndroidTurnedOff() {
        // -2 keeps Bluetooth switched off apart from the -1 used for the bound, disconnected and
        // re-enabled states.
        this.batteryLevel = -2;
        this.notifyBLEReceivedBatteryStatus();
    }

    @Override
    public void BLEAndroidTurnedOn() {
        this.batteryLevel = -1;
        this.notifyBLEReceivedBatteryStatus();
    }
}
