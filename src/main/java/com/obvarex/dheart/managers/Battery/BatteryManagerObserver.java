package com.obvarex.dheart.managers.Battery;

/**
 * The callback carries no value; observers read BatteryManager.getBatteryLevel().
 */
public interface BatteryManagerObserver {

    /**
     * Called when the battery status has changed
     */
    void BLEBatteryStatusChanged();
}
