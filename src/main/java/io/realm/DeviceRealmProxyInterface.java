/*
 * Declares a getter and setter pair, named with realmGet$ and realmSet$, for each of nine string
 * fields of a device record: address, firmware and hardware revisions, manufacturer, model, name,
 * serial number, user and uuid.
 */
package io.realm;

public interface DeviceRealmProxyInterface {
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$firmwareRevision();
    public void realmSet$firmwareRevision(String value);
    public String realmGet$hardwareRevision();
    public void realmSet$hardwareRevision(String value);
    public String realmGet$manufacturer();
    public void realmSet$manufacturer(String value);
    public String realmGet$model();
    public void realmSet$model(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$serialNumber();
    public void realmSet$serialNumber(String value);
    public String realmGet$user();
    public void realmSet$user(String value);
    public String realmGet$uuid();
    public void realmSet$uuid(String value);
}
