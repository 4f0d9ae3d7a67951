package com.obvarex.dheart.managers.ECG;

import android.bluetooth.BluetoothDevice;

/**
 * BatteryManager implements this and reacts only to binding, connect, disconnect and Bluetooth
 * on/off. Its scan callbacks are empty.
 */
public interface ECGManagerBLEObserver {

    /**
     * Called when service on Android device is ready to use
     */
    void BLEServiceBinded();

    /**
     * Called when service is scanning for peripheral
     */
    void BLEDidStartScan();

    /**
     * Called when service found one peripheral
     */
    void BLEDidFoundPeripheral(BluetoothDevice peripheral);

    /**
     * Called when service stopped scanning for peripheral
     */
    void BLEDidStopScan();

    /**
     * Called when service connecteded to peripheral
     */
    void BLEperipheralConnected();

    /**
     * Called when service disconnected from peripheral
     */
    void BLEperipheralDisconnected();

    /**
     * Called when android turned off bluetooth
     */
    void BLEAndroidTurnedOff();

    /**
     * Called when android turned on bluetooth
     */
    void BLEAndroidTurnedOn();

}
