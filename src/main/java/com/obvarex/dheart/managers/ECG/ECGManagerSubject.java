package com.obvarex.dheart.managers.ECG;

import android.bluetooth.BluetoothDevice;

/**
 * Keeps two observer kinds: BLE observers get connection and adapter events, and data observers
 * get ECG content events. A class implementing both interfaces must register with both methods.
 * Each notify method fires one callback; for example, notifyPeripheralDisconnected calls
 * BLEperipheralDisconnected, and notifySDidFoundPeripheral passes the found device to
 * BLEDidFoundPeripheral. BatteryManager registers as a BLE observer once, on its first
 * sharedInstance call.
 */
public interface ECGManagerSubject {

    /**
     * Register BLE status observers in this class
     * @param observer one particular observer
     */
    void registerBLEObserver(ECGManagerBLEObserver observer);

    /**
     * Register ECG status observers in this class
     * @param observer one particular observer
     */
    void registerDataObserver(ECGManagerDataObserver observer);

    /**
     * Remove BLE obsreservers in this class
     * @param observer one particular observer
     */
    void unregisterBLEObserver(ECGManagerBLEObserver observer);

    /**
     * Remove ECG status obsreservers in this class
     * @param observer one particular observer
     */
    void unregisterDataObserver(ECGManagerDataObserver observer);


                 /*
                 * ************************************
                 * ***************BLE STATUS***********
                 * ************************************
                 */

    /**
     * Notify all Bluetooth status observers in this class that service is ready.
     */
    void notifyBLEServiceBinded();

    /**
     * Notify all Bluetooth status observers in this class that service is scanning for new peripherals.
     */
    void notifyScanPeripheralStart();

    /**
     * Notify all Bluetooth status observers in this class that service has found one peripheral. The found BluetoothDevice is passed.
     */
    void notifySDidFoundPeripheral(BluetoothDevice deviceIdentity);

    /**
     * Notify all Bluetooth status observers in this class that service stopped scanning for peripheral.
     */
    void notifyScanPeripheralStop();

    /**
     * Notify all Bluetooth status observers in this class that connection to peripheral is set.
     */
    void notifyPeripheralConnected();

    /**
     * Notify all Bluetooth status observers in this class that connection to peripheral is reset.
     */
    void notifyPeripheralDisconnected();

    /**
     * Notify all Bluetooth status observers in this class that android turned of bluetooth.
     */
    void notifyBLEAndroidTurnedOff();

    /**
     * Notify all Bluetooth status observers in this class that android turned on bluetooth.
     */
    void notifyBLEAndroidTurnedOn();




                /*
                * ************************************
                * **************ECG STATUS************
                * ************************************
                */

    /**
     * Notify all observers in this class that received new ECG data.
     */
    void notifyReceivedECGData();

    /**
     * Notify all observers in this class that received some electorede status change.
     */
    void notifyReceivedElectrodeStatusChange();

    /**
     * Notify all observers in this class that needs to reset status
     */
    void notifyNeedsToResetStatus();

    /**
     * Notify all observers in this class that ECG is ready for autostart
     */
    void notifyAutostartReady();

    /**
     * Notify all ECG status observers in this class that received ECG is complete
     */
    void notifyBLEECGisComplete();

}
