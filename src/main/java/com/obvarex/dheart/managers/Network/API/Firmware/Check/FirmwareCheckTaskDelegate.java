package com.obvarex.dheart.managers.Network.API.Firmware.Check;

import org.json.JSONObject;

public interface FirmwareCheckTaskDelegate {
    /**
     * Receives "{}" when the device has the newest firmware, the newest firmware's description
     * otherwise, or null when the request failed.
     */
    void firmwareChecked(JSONObject jsonObject);
    void taskCanceled();
}
