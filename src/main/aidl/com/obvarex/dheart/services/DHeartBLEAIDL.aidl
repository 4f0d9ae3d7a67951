// The calls the app makes on BLEManagerService through its binder.
package com.obvarex.dheart.services;

interface DHeartBLEAIDL {
    boolean initialize();
    int getConnectionState();
    void disconnect();
    void connect(String address);
    void tryReconnectingPeripheral(String address);
    void scanStartStopPeripheral(boolean start, String nameFilter);
    void readBatteryLevel();
    void startElectrodeStatusNotification(boolean start);
    void activateNotificationECGItems(boolean activate);
}
