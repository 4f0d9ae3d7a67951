/*
 * Drives an over-the-air firmware update of the logged-in user's BLE device. It asks a server
 * whether newer firmware exists, downloads the file, loads it into memory and streams it to the
 * device through the BLE service. Results from the check and download tasks arrive through the
 * delegate callbacks. A successful download fills the shared update buffer and sends a start
 * header; sendNextChunk then writes the chunks that follow each reply counter, and installUpdate
 * sends the apply header. A timer asks the BLE service to restart the transfer when no new chunk
 * request arrives in time, and every outcome is broadcast to the registered observers.
 */
package com.obvarex.dheart.managers.Firmware;

import android.content.pm.PackageManager;
import android.util.Log;

import com.obvarex.dheart.R;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.Battery.BatteryManager;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Network.API.Firmware.Check.FirmwareCheckTask;
import com.obvarex.dheart.managers.Network.API.Firmware.Check.FirmwareCheckTaskDelegate;
import com.obvarex.dheart.managers.Network.API.Firmware.Download.FirmwareDownloadTask;
import com.obvarex.dheart.managers.Network.API.Firmware.Download.FirmwareDownloadTaskDelegate;
import com.obvarex.dheart.managers.Network.API.NetworkManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.services.BLEManagerService;
import com.obvarex.dheart.utilities.CRC32;
import com.obvarex.dheart.utilities.Version;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is kept in ourInstance and handed out by sharedInstance, so the image buffer, timer
 * and updating flag are shared by every caller.
 */
public class FirmwareManager implements FirmwareManagerSubject, FirmwareCheckTaskDelegate, FirmwareDownloadTaskDelegate {
    /**
     * Battery percentage required by downloadUpdate; the check uses >=, so exactly 50 is accepted.
     */
    private static final int BATTERY_MIN_LEVEL = 50;
    /**
     * Flag values are written little-endian into bytes 0 to 3 of the header built by
     * sendUpdateInfo.
     */
    private static final int FLAG_START_WRITE = 0x00000000;
    private static final int FLAG_START_WRITE_WITH_RESET = 0x00000001;
    private static final int FLAG_APPLY_UPDATE = 0x00000002;

    /**
     * Chunks sent per call and also written into header byte 12; because replyCounter % 1 is
     * always 0, the computed window is always 1.
     */
    private static final int WINDOW = 1;
    private static FirmwareManager ourInstance;
    /**
     * Firmware image filled by updateDownloaded; sendUpdateInfo and sendNextChunk read it, so it
     * must be loaded before either runs.
     */
    private byte[] update;
    private List<FirmwareManagerObserver> firmwareObservers;
    /**
     * Replaced on every sendNextChunk call and cancelled by installUpdate and errorUpdating.
     */
    private Timer timeoutTimer;
    /**
     * Milliseconds, as passed to Timer.schedule.
     */
    private static final long TIMEOUT = 2000;
    /**
     * Set true by each header write and cleared on error or cancellation; gates both sendNextChunk
     * and the timer task.
     */
    private boolean isUpdating;
    /**
     * Name of the first file in the OTA folder after a successful download; startUpdate downloads
     * it again.
     */
    private String lastFirmwareDownloadedName;
    private BLEManagerService bleManagerService;

    /**
     * A null bleService keeps the service already stored, so callers without one still get the
     * instance. Until a service has been set, checkUpdate returns early.
     */
    public static FirmwareManager sharedInstance(BLEManagerService bleService) {
        if (ourInstance == null) {
            ourInstance = new FirmwareManager();
            ourInstance.firmwareObservers = new ArrayList<>();
        }
        if (bleService != null) {
            ourInstance.bleManagerService = bleService;
        }
        return ourInstance;
    }

    //region Firmware check/start update
    public void checkUpdate() {
        // Collects the stored hardware and firmware revisions, the user's ID token and the app
        // versionCode, then starts FirmwareCheckTask; its answer comes back through
        // firmwareChecked.
        Log.d("FirmwareUpdate", "checkUpdate");
        Realm realm = RealmManager.getRealmUserInstance();
        String HW = null;
        String FW = null;
        String email = null;
        String app_version = null;
        // The realm is closed on both paths, and only after the device values have been copied
        // into plain strings.
        if(bleManagerService == null || RealmManager.loggedUser(realm) == null || RealmManager.loggedUser(realm).getDevice() == null){
            Log.e("FirmwareUpdate", "Cannot check firmware update");
            realm.close();
            return;
        }
        else {
            HW = RealmManager.loggedUser(realm).getDevice().getHardwareRevision();
            FW = RealmManager.loggedUser(realm).getDevice().getFirmwareRevision();
            email = RealmManager.loggedUserEmail();
        }

        String id_token = PreferencesManager.getIDTokenForEmail(email);
        realm.close();
        try {
            // On NameNotFoundException app_version stays null, so the check below is skipped.
            app_version = String.valueOf(DHeartApplication.getDHeartContext().getPackageManager().getPackageInfo(DHeartApplication.getDHeartContext().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If any value is null, no task runs and no observer is told.
        if(HW != null && FW != null && id_token != null && app_version != null)
            new FirmwareCheckTask(this, id_token).execute(HW, FW, app_version);
    }

    /**
     * Reports error 0 when nothing has been downloaded yet in this process.
     */
    public void startUpdate() {
        if (lastFirmwareDownloadedName != null)
            downloadUpdate(lastFirmwareDownloadedName);
        else
            notifyUpdateError(0);
    }

    /**
     * Returns the whole OTA file. An empty array means there was no path or reading failed, and
     * updateDownloaded treats that as an error.
     */
    private byte[] loadUpdateFromFolder() {
        Log.d("FirmwareUpdate", "loadUpdateFromFolder");
        byte[] data = new byte[0];
        try {
            File file = FileManager.pathForOTAFile(null);
            if(file != null)
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    data = IOUtils.toByteArray(inputStream);
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The outcome arrives at updateDownloaded or downloadTaskCanceled.
     */
    public void downloadUpdate(String name) {
        Log.d("FirmwareUpdate", "downloadUpdate");
        if (BatteryManager.sharedInstance().getBatteryLevel() >= BATTERY_MIN_LEVEL) {
            new FirmwareDownloadTask(this, PreferencesManager.getIDTokenForEmail(RealmManager.loggedUserEmail()), name).execute();
        } else {
            notifyUpdateError(R.string.firmware_low_battery);
        }
    }
    //endregion

    //region Send update notification
    private void sendUpdateInfo(int flags) {
        // Builds a 14-byte little-endian header: bytes 0 to 3 hold the flags, 4 to 7 the image
        // length, 8 to 11 the CRC32 of the whole image, 12 the window and 13 a zero. For example,
        // a 1000-byte image gives E8 03 00 00 in bytes 4 to 7.
        Log.d("FirmwareUpdate", "sendUpdateInfo");
        CRC32 crc32 = new CRC32();
        crc32.reset();
        crc32.update(ByteBuffer.wrap(update));
        long crc = crc32.getValue();
        // Only the low 32 bits of the size and the CRC are written.
        long size = update.length;
        byte[] val = new byte[14];
        val[0] = (byte) (flags & 0xFF); flags >>= 8;
        val[1] = (byte) (flags & 0xFF); flags >>= 8;
        val[2] = (byte) (flags & 0xFF); flags >>= 8;
        val[3] = (byte) (flags & 0xFF);
        val[4] = (byte) (size & 0xFF); size >>= 8;
        val[5] = (byte) (size & 0xFF); size >>= 8;
        val[6] = (byte) (size & 0xFF); size >>= 8;
        val[7] = (byte) (size & 0xFF);
        val[8] = (byte) (crc & 0xFF); crc >>= 8;
        val[9] = (byte) (crc & 0xFF); crc >>= 8;
        val[10] = (byte) (crc & 0xFF); crc >>= 8;
        val[11] = (byte) (crc & 0xFF);
        val[12] = WINDOW;
        val[13] = 0;
        bleManagerService.writeUpdateInfo(val);
        // Set after both the start and the apply header, which enables sendNextChunk and the
        // timeout task.
        setUpdating(true);
    }

    /**
     * The timer is stopped first so no restart fires while the apply header is sent. The buffer
     * must still hold the same image so that its size and CRC match.
     */
    public void installUpdate(){
        Log.d("FirmwareUpdate", "installUpdate");
        stopTimeoutTimer();
        sendUpdateInfo(FLAG_APPLY_UPDATE);
    }
    //endregion

    //region Write update
    public void sendNextChunk(int replyCounter) {
        // Each chunk is 20 bytes: byte 0 is a checksum, bytes 1 to 16 hold data, byte 17 is zero
        // and bytes 18 and 19 hold the chunk index, low byte first.
        if (isUpdating) {
            Log.d("FirmwareUpdate", "sendNextChunk");
            // Restarting the timer on each call measures the 2000 ms from the latest request. If
            // none follows and updating is still true, timeout asks the BLE service to restart.
            stopTimeoutTimer();
            timeoutTimer = new Timer();
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d("FirmwareUpdate", "timeoutTimer run");
                    if (isUpdating) {
                        timeout();
                    }
                }
            }, TIMEOUT);

            int window = WINDOW - (replyCounter % WINDOW);
            Log.d("FirmwareUpdate", "sendNextChunk from replyCounter " + replyCounter + " with window " + window);

            int dataLen = 16;
            int fileLen = update.length;
            // The count is rounded down, so a tail shorter than 16 bytes is chunk index chunks.
            // For a 100-byte file, chunks is 6 and index 6 carries the last 4 bytes. When the
            // length is an exact multiple of 16, index chunks carries no data and is all 0xFF
            // padding.
            int chunks = fileLen / dataLen;

            // When replyCounter equals chunks, chunks - replyCounter + 1 is 1, so the tail chunk
            // is still sent. For larger counters the result is zero or less and nothing is sent.
            int pkts = (replyCounter + window) > chunks ? chunks - replyCounter + 1 : window;
            for (int i = 0; i < pkts; i++) {
                // Masked to 16 bits to fit bytes 18 and 19.
                int idx = (0xFFFF & (replyCounter + i));
                Log.d("FirmwareUpdate", "sendNextChunk " + idx);
                // Data bytes are padded with 0xFF when the last chunk is shorter than 16 bytes
                byte[] chunk = {0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0};
                chunk[17] = 0;
                chunk[18] = (byte) (idx & 0xFF);
                chunk[19] = (byte) ((idx >> 8) & 0xFF);

                // Takes the smaller of 16 and the bytes left after this index's offset.
                int datalen = dataLen > (fileLen - idx * dataLen) ? fileLen - idx * dataLen : dataLen;
                byte cksum = 0;
                for (int j = 0; j < datalen; j++) {
                    chunk[1 + j] = update[idx * dataLen + j];
                    cksum ^= chunk[1 + j];
                }
                // XOR of the data bytes and bytes 17 to 19; padding is excluded. For example,
                // index 1 with data XOR 0x5A gives 0x00^0x01^0x00^0x5A = 0x5B.
                chunk[0] = (byte) (chunk[17] ^ chunk[18] ^ chunk[19] ^ cksum);
                bleManagerService.writeUpdateChunk(chunk);
                // For example, index 3 of 6 chunks reports 50, and the tail index equal to chunks
                // reports 100.
                int percentage = idx * 100 / chunks;
                notifyUpdatePercentage(percentage);
            }
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the reference is dropped and
     * sendNextChunk creates a new one.
     */
    private void stopTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }
    //endregion

    //region Error/timeout
    public void errorUpdating() {
        Log.d("FirmwareUpdate", "errorUpdating");
        // The flag is cleared before the timer is stopped, so a task already running skips
        // timeout.
        setUpdating(false);
        stopTimeoutTimer();
        notifyUpdateFinish(false);
    }

    private void timeout() {
        Log.d("FirmwareUpdate", "timeout");
        // Leaves isUpdating and the timer unchanged; any restart is handled by the BLE service.
        bleManagerService.restartFirmwareUpdate();
    }
    //endregion

    //region Setter/Getter
    public boolean isUpdating() {
        return isUpdating;
    }

    public void setUpdating(boolean updating) {
        isUpdating = updating;
    }
    //endregion

    //region Observer
    @Override
    public void registerFirmwareObserver(FirmwareManagerObserver firmwareObserver) {
        Log.d("FirmwareUpdate", "registerFirmwareObserver");
        // Duplicates are kept, so an observer registered twice is notified twice, and remove drops
        // one occurrence.
        if (firmwareObservers == null) {
            firmwareObservers = new ArrayList<>();
        }
        firmwareObservers.add(firmwareObserver);
    }

    @Override
    public void unregisterFirmwareObserver(FirmwareManagerObserver firmwareObserver) {
        Log.d("FirmwareUpdate", "unregisterFirmwareObserver");
        if (firmwareObservers != null) {
            firmwareObservers.remove(firmwareObserver);
        }
    }

    @Override
    public void notifyUpdateAvailable(String name) {
        // Every notify method iterates the ArrayList directly, so observers must not register or
        // unregister from inside a callback, or ConcurrentModificationException is thrown.
        Log.d("FirmwareUpdate", "notifyUpdateAvailable");
        if (firmwareObservers != null)
            for (FirmwareManagerObserver observer : firmwareObservers) {
                observer.updateAvailable(name);
            }
    }

    @Override
    public void notifyUpdateNotAvailable() {
        Log.d("FirmwareUpdate", "notifyUpdateNotAvailable");
        if (firmwareObservers != null)
            for (FirmwareManagerObserver observer : firmwareObservers) {
                observer.updateNotAvailable();
            }
    }

    @Override
    public void notifyUpdateIsLast() {
        Log.d("FirmwareUpdate", "notifyUpdateIsLast");
        if (firmwareObservers != null)
            for (FirmwareManagerObserver observer : firmwareObservers) {
                observer.updateIsLast();
            }
    }

    @Override
    public void notifyUpdateFinish(boolean success) {
        Log.d("FirmwareUpdate", "notifyUpdateFinish");
        if (firmwareObservers != null)
            for (FirmwareManagerObserver observer : firmwareObservers) {
                observer.updateFinish(success);
            }
    }

    @Override
    public void notifyUpdateError(int message) {
        // Callers pass a string resource id such as firmware_low_battery, or 0 for an unspecified
        // error.
        Log.d("FirmwareUpdate", "notifyUpdateError");
        if (firmwareObservers != null)
            for (FirmwareManagerObserver observer : firmwareObservers) {
                observer.updateError(message);
            }
    }

    @Override
    public void notifyUpdateCanceled() {
        Log.d("FirmwareUpdate", "notifyUpdateCanceled");
        if (firmwareObservers != null)
            for (FirmwareManagerObserver observer : firmwareObservers) {
                observer.updateCanceled();
            }
    }

    @Override
    public void notifyUpdateInstalling() {
        Log.d("FirmwareUpdate", "notifyUpdateInstalling");
        if (firmwareObservers != null)
            for (FirmwareManagerObserver observer : firmwareObservers) {
                observer.updateInstalling();
            }
    }

    @Override
    public void notifyUpdatePercentage(int percentage) {
        Log.d("FirmwareUpdate", "notifyUpdatePercentage " + percentage);
        if (firmwareObservers != null)
            for (FirmwareManagerObserver observer : firmwareObservers) {
                observer.updatePercentage(percentage);
            }
    }
    //endregion

    //region Tasks
    @Override
    public void taskCanceled() {
        Log.d("FirmwareUpdate", "taskCanceled");
        notifyUpdateCanceled();
        setUpdating(false);
    }

    @Override
    public void firmwareChecked(JSONObject jsonObject) {
        // A null response is reported as error 0, and an empty object "{}" means the device is
        // current. Otherwise hardware revision, manufacturer and model must match ignoring case.
        // On a match, newer server firmware reports the available file name and anything else
        // reports that the device is current; a mismatch reports not available.
        Log.d("FirmwareUpdate", "firmwareChecked");
        Realm realm = RealmManager.getRealmUserInstance();
        String hardwareRevision = RealmManager.loggedUser(realm).getDevice().getHardwareRevision();
        String firmwareRevision = RealmManager.loggedUser(realm).getDevice().getFirmwareRevision();
        String manufacturer = RealmManager.loggedUser(realm).getDevice().getManufacturer();
        String model = RealmManager.loggedUser(realm).getDevice().getModel();
        String serverHardwareRevision = null;
        String serverFirmwareRevision = null;
        String serverManufacturer = null;
        String serverModel = null;
        realm.close();
        if (jsonObject != null) {
            if (jsonObject.toString().equals("{}")) {
                notifyUpdateIsLast();
            } else {
                try {
                    serverHardwareRevision = jsonObject.getString(NetworkManager.FIRMWARE_HW_REV);
                    serverFirmwareRevision = jsonObject.getString(NetworkManager.FIRMWARE_FW_REV);
                    serverManufacturer = jsonObject.getString(NetworkManager.FIRMWARE_MANUFACTURER);
                    serverModel = jsonObject.getString(NetworkManager.FIRMWARE_MODEL);

                    if (hardwareRevision.equalsIgnoreCase(serverHardwareRevision) && manufacturer.equalsIgnoreCase(serverManufacturer) && model.equalsIgnoreCase(serverModel)) {
                        // Only a compareTo result of exactly 1 counts as newer.
                        if (new Version(serverFirmwareRevision).compareTo(new Version(firmwareRevision)) == 1) {
                            notifyUpdateAvailable(jsonObject.getString(NetworkManager.FIRMWARE_NAME));
                        } else {
                            notifyUpdateIsLast();
                        }
                    } else {
                        notifyUpdateNotAvailable();
                        setUpdating(false);
                    }

                } catch (JSONException e) {
                    // A missing key is reported as the device being current, not as an error.
                    e.printStackTrace();
                    notifyUpdateIsLast();
                }
            }
        } else {
            notifyUpdateError(0);
        }
    }

    @Override
    public void downloadTaskCanceled() {
        Log.d("FirmwareUpdate", "downloadTaskCanceled");
        notifyUpdateCanceled();
        setUpdating(false);
    }

    @Override
    public void updateDownloaded(Boolean downloaded) {
        Log.d("FirmwareUpdate", "updateDownloaded");
        // On success the start header goes out before the file name is remembered.
        if (downloaded) {
            update = loadUpdateFromFolder();
            if (update.length > 0) {
                sendUpdateInfo(FLAG_START_WRITE);
                // The name comes from the first entry of listFiles, whose order the File API does
                // not specify.
                if (FileManager.pathForOTAFolder().listFiles().length > 0)
                    lastFirmwareDownloadedName = FileManager.pathForOTAFolder().listFiles()[0].getName();
            } else {
                notifyUpdateError(0);
            }
        } else {
            notifyUpdateError(0);
        }
    }
    //endregion
}
