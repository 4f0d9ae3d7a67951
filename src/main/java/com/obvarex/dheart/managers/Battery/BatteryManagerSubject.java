package com.obvarex.dheart.managers.Battery;

/**
 * BatteryManager notifies after every level change, including the negative values set on Bluetooth
 * events.
 */
public interface BatteryManagerSubject {

    /**
     * Register battery status obsevers in this class
     * @param observer one particular observer
     */
    void registerBatteryObserver(BatteryManagerObserver observer);

    /**
     * Remove battery status obsevers in this class
     * @param observer one particular observer
     */
    void unregisterBatteryObserver(BatteryManagerObserver observer);

    /**
     * Notify all battery status observers in this class that battery status changed
     */
    void notifyBLEReceivedBatteryStatus();
}
