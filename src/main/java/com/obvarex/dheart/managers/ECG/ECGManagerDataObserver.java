package com.obvarex.dheart.managers.ECG;

/**
 * Callbacks carry no payload, so observers must fetch data or electrode status themselves.
 */
public interface ECGManagerDataObserver {

    /**
     * Called when ECG notifies some electrode staus change
     */
    void BLEReceivedElectrodeStatusChange();

    /**
     * Called when ECG needs to reset its status
     */
    void BLENeedsToResetStatus();

    /**
     * Called when ECG notes that ECG autostart is ready
     */
    void BLEAutostartIsReady();

    /**
     * Called when ECG notes that ECG recording is finished
     */
    void BLEECGisComplete();

    /**
     * Called when ECG notifies new ECG data
     */
    void BLEReceivedECGData();

}
