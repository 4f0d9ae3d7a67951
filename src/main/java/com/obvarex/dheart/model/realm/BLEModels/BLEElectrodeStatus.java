/*
 * Holds one boolean status flag per named electrode as public fields.
 */
package com.obvarex.dheart.model.realm.BLEModels;

public class BLEElectrodeStatus {
	public boolean statusLA;
	public boolean statusRA;
	public boolean statusRL;
	public boolean statusLL;
	public boolean statusV2;
	public boolean statusV5;
}
