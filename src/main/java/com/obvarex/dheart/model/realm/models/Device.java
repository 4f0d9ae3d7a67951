/*
 * Realm-persisted record of a device and the user it belongs to, keyed by a uuid string, with
 * plain getters and setters for its descriptive text fields.
 */
package com.obvarex.dheart.model.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class Device extends RealmObject {
	/**
	 * Realm keeps primary keys unique, so two Device rows cannot share a uuid.
	 */
	@PrimaryKey
	private String uuid;
	private String user;
	private String name;
	private String serialNumber;
	private String firmwareRevision;
	private String hardwareRevision;
	private String address;
	private String manufacturer;
	private String model;

	/**
	 * Realm needs a public no-argument constructor; a random UUID here gives each new object its
	 * own key.
	 */
	public Device() {
		this.uuid = UUID.randomUUID().toString();
	}

	/**
	 * The caller supplies the key, for example to match a device already stored under that uuid.
	 */
	public Device( String uuid ) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * Realm does not allow the primary key of an object it already manages to be changed, so this
	 * only works before the object is stored.
	 */
	public void setUuid( String uuid ) {
		this.uuid = uuid;
	}

	public String getUser() {
		return user;
	}

	public void setUser( String user ) {
		this.user = user;
	}

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber( String serialNumber ) {
		this.serialNumber = serialNumber;
	}

	public String getFirmwareRevision() {
		return firmwareRevision;
	}

	public void setFirmwareRevision( String firmwareRevision ) {
		this.firmwareRevision = firmwareRevision;
	}

	public String getHardwareRevision() {
		return hardwareRevision;
	}

	public void setHardwareRevision( String hardwareRevision ) {
		this.hardwareRevision = hardwareRevision;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress( String address ) {
		this.address = address;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer( String manufacturer ) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel( String model ) {
		this.model = model;
	}

}
