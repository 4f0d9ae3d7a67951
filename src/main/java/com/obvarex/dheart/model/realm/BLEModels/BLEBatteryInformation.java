package com.obvarex.dheart.model.realm.BLEModels;

/**
 * Battery level read from the sensor, in percent.
 */
public class BLEBatteryInformation {
	private int batteryLevel;

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel( int batteryLevel ) {
		this.batteryLevel = batteryLevel;
	}
}
