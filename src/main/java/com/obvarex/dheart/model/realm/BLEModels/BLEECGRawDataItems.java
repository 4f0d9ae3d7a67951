/*
 * Holds one block of raw ECG samples as floats, with a sequence number and an electrode number,
 * through plain getters and setters; the setter keeps the list it is given.
 */
package com.obvarex.dheart.model.realm.BLEModels;

import java.util.List;

public class BLEECGRawDataItems {
	private int sequence;
	private int electrode;
	private List<Float> ecgRawDataItems;

	public int getSequence() {
		return sequence;
	}

	public void setSequence( int sequence ) {
		this.sequence = sequence;
	}

	public int getElectrode() {
		return electrode;
	}

	public void setElectrode( int electrode ) {
		this.electrode = electrode;
	}

	public List<Float> getEcgRawDataItems() {
		return ecgRawDataItems;
	}

	public void setEcgRawDataItems( List<Float> ecgRawDataItems ) {
		this.ecgRawDataItems = ecgRawDataItems;
	}
}
