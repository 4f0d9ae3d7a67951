/*
 * Turns raw BLE characteristic payloads into model objects: ECG packets into a list of voltage
 * samples, a battery byte into a level, an electrode bitmask into per-electrode flags, and device
 * information bytes into strings. The ECG decoder reads the logged user's device firmware revision
 * from Realm to decide how to expand the sample deltas. Every method is static, and no state is
 * shared between calls.
 */
package com.obvarex.dheart.utilities;

import android.util.Log;

import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.BLEModels.BLEBatteryInformation;
import com.obvarex.dheart.model.realm.BLEModels.BLEECGRawDataItems;
import com.obvarex.dheart.model.realm.BLEModels.BLEElectrodeStatus;
import com.obvarex.dheart.model.realm.models.User;

import io.realm.Realm;

import java.util.ArrayList;

public class BitDecoderUtility {

    public static BLEECGRawDataItems generateECGItemFromBytes(byte[] bytes) {
        // The top two bits give an electrode index from 0 to 3, and the mask removes the sign
        // extension from the shift.
        byte electrode = (byte)((bytes[0] >> 6) & 0x03);

        // The low six bits give a sequence counter from 0 to 63.
        byte sequence = (byte)(bytes[0] & 0x3F);

        // First sample is a 24-bit absolute value, the following bytes are deltas
        long val0 = (bytes[ 1] << 16) & 0x00FF0000;

        // Bytes are sign-extended when shifted, so each mask keeps only that byte's own eight
        // bits; for example, 0x80,0x00,0x00 yields 0x800000 = 8388608 rather than a negative
        // value.
        long val1 = (bytes[ 2] << 8 ) & 0x0000FF00;
        long val2 = (bytes[ 3]      ) & 0x000000FF;
        long val = (val0|val1|val2) & 0x00FFFFFF;

        float valConverted[] = new float[Const.SAMPLE_PER_MESSAGE];
        // The Realm instance is opened only to look up the firmware revision and is closed just
        // before returning.
        Realm localRealm = RealmManager.getRealmUserInstance();
        User activeUser = RealmManager.loggedUser(localRealm);

        Version hwThrsholdVer = new Version("0.5.0");
        Version userDeviceHwVer = new Version("0.0.0");
        boolean configError = false;

        String revision;
        if (activeUser.getDevice() != null) {
            revision = RealmManager.getDeviceForUser(localRealm, activeUser.getUuid()).getFirmwareRevision();
        } else {
            revision = "";
        }

        // A user with no device, or a device with an empty revision, ends up with configError set.
        if (revision.isEmpty()) {
            configError = true;
            Log.e("BitDecoderUtility", "Unable to read firmware version");
        } else {
            userDeviceHwVer = new Version(revision);
        }

        // The reading is normalised to 0..1 against ADCMax, centred on zero and scaled by VRef.
        valConverted[0] = ((float) val / Const.ADCMax - 0.5f)*1000*2* (float) Const.VRef/3.5f;

        int cc = 1;
        // Bytes 4 to 19 are sixteen deltas that fill samples 1 to 16, so the packet needs at least
        // 20 bytes and valConverted needs 17 slots.
        for(int i=4;i<20;i++) {
            // Firmware at or above 0.5.0, and devices whose version could not be read, send
            // compressed deltas that setupData expands, while older firmware sends plain signed
            // bytes. In both cases the shift multiplies the delta by 64.
            if(configError || userDeviceHwVer.compareTo(hwThrsholdVer) >= 0) {
                val = val + (setupData(bytes[i]) << 6);
            } else {
                val = val + (bytes[i] << 6);
            }

            valConverted[cc++] = ((float) val / Const.ADCMax - 0.5f)*1000*2* (float) Const.VRef/3.5f;
        }

        BLEECGRawDataItems rawDataItem = new BLEECGRawDataItems();

        rawDataItem.setSequence(sequence);
        rawDataItem.setElectrode(electrode);

        ArrayList<Float> dataList = new ArrayList<>();
        for(int i=0;i<Const.SAMPLE_PER_MESSAGE;i++) {
            dataList.add(valConverted[i]);
        }

        rawDataItem.setEcgRawDataItems(dataList);

        localRealm.close();

        return rawDataItem;
    }

    /**
     * Maps a compressed delta value back to its full positive and negative range.
     *
     * @param value compressed delta value
     * @return expanded value
     */
    private static int setupData(int value) {

        // the value is positive and inside normal range, return same value
        if (value >= 0 && value <= 50) {
            return value;
        }

        // the value is positive and outside normal range
        if (50 < value && value <= 100) {
            // From 51 to 100, each step counts double; for example, 80 becomes 50 + 2*30 = 110.
            return 50 + 2 * (value - 50);
        } else if (100 < value) {
            // Above 100, each step counts eleven; for example, 127 becomes 150 + 11*27 = 447.
            return 150 + 11 * (value - 100);

        }

        // the value is negative and inside of normal range, return same value
        if (value < 0 && value >= -50) {
            return value;
        }

        if (-50 > value && value >= -100) {
            // This mirrors the positive range, so -80 becomes -50 + 2*(-30) = -110.
            return -50 + 2 * (value + 50);
        } else if (-100 > value) {
            // For example, -128 becomes -150 + 11*(-28) = -458.
            return -150 + 11 * (value + 100);

        }

        return 0;
    }

    public static BLEBatteryInformation generateBatteryInformationFromBytes(byte[] bytes) {
        BLEBatteryInformation info = new BLEBatteryInformation();
        // Only the first byte is used, and it is stored as a signed value.
        info.setBatteryLevel(bytes[ 0]);

        return info;
    }

    public static BLEElectrodeStatus generateElectrodesInformationFromBytes(byte[] bytes) {
        BLEElectrodeStatus status = new BLEElectrodeStatus();

        // A cleared bit means the electrode is valid
        boolean statusRA = ((bytes[0] & 0x01) == 0);
        // For example, 0x05 marks RA and LL as not valid and leaves the other four valid.
        boolean statusLA = ((bytes[0] & 0x02) == 0);
        boolean statusLL = ((bytes[0] & 0x04) == 0);
        boolean statusRL = ((bytes[0] & 0x08) == 0);
        boolean statusV2 = ((bytes[0] & 0x10) == 0);
        boolean statusV5 = ((bytes[0] & 0x20) == 0);

        status.statusRA = statusRA;
        status.statusLA = statusLA;
        status.statusLL = statusLL;
        status.statusRL = statusRL;
        status.statusV2 = statusV2;
        status.statusV5 = statusV5;

        return status;
    }

    public static String generateDeviceManufacturerFromBytes(byte[] bytes) {
        // The bytes are decoded with the platform default charset, and no trimming is done.
        return new String(bytes);
    }

    public static String generateDeviceModelFromBytes(byte[] bytes) {
        return new String(bytes);
    }

    public static String generateDeviceFWFromBytes(byte[] bytes) {
        return new String(bytes);
    }

    public static String generateDeviceHWFromBytes(byte[] bytes) {
        return new String(bytes);
    }

    public static String generateDeviceSNFromBytes(byte[] bytes) {
        return new String(bytes);
    }
}
