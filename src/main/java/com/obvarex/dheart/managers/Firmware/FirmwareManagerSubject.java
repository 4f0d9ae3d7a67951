/*
 * Subject side of the firmware observer pattern: it registers and unregisters
 * FirmwareManagerObserver listeners and declares one notify method for each observer callback,
 * with matching arguments.
 */
package com.obvarex.dheart.managers.Firmware;

public interface FirmwareManagerSubject {
    void registerFirmwareObserver(FirmwareManagerObserver observer);
    void unregisterFirmwareObserver(FirmwareManagerObserver observer);
    void notifyUpdateAvailable(String filename);
    void notifyUpdateNotAvailable();
    void notifyUpdateIsLast();
    void notifyUpdateFinish(boolean success);
    void notifyUpdateCanceled();
    void notifyUpdateError(int message);
    void notifyUpdateInstalling();
    void notifyUpdatePercentage(int percentage);
}
