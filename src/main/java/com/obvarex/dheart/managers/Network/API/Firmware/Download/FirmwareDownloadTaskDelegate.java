/*
 * Callbacks a firmware download task uses to report success, failure or cancellation.
 */
package com.obvarex.dheart.managers.Network.API.Firmware.Download;

public interface FirmwareDownloadTaskDelegate {
    void updateDownloaded(Boolean downloaded);
    void downloadTaskCanceled();
}
