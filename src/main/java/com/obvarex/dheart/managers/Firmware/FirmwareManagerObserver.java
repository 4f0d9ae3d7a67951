/*
 * Callbacks a firmware subject sends to listeners about check results, progress, errors,
 * cancellation, installing and completion.
 */
package com.obvarex.dheart.managers.Firmware;

public interface FirmwareManagerObserver {
    void updateAvailable(String fileName);
    void updateNotAvailable();
    void updateIsLast();
    void updateFinish(boolean success);
    void updateCanceled();
    void updateError(int message);
    void updateInstalling();
    void updatePercentage(int percentage);
}
