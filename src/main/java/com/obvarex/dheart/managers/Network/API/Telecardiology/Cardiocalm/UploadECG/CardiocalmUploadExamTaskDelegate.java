/*
 * Callbacks for the ECG upload: parsed reply, failure, or cancellation.
 */
package com.obvarex.dheart.managers.Network.API.Telecardiology.Cardiocalm.UploadECG;

import org.json.JSONObject;

public interface CardiocalmUploadExamTaskDelegate {
    void ECGUploaded(JSONObject reply);
    void ECGUploadFails(JSONObject reply);
    void taskCanceled();
}
