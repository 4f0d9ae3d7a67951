package com.obvarex.dheart.managers.Firmware;

public interface FirmwareManagerObserver {
    void updateAvailable(String fileName);
    void updateNotAvailable();
    void updateIsLast();
    void updateFinish(boolean restarting);
    void updateCanceled();
    void updateError(int message);
    void updateInstalling();
    void updatePercentage(int percentage);
}
