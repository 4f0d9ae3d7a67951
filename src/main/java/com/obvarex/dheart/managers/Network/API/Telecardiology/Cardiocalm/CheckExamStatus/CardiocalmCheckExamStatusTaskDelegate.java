/*
 * Callbacks for the exam status check: parsed reply, no or bad reply, or cancellation.
 */
package com.obvarex.dheart.managers.Network.API.Telecardiology.Cardiocalm.CheckExamStatus;

import org.json.JSONObject;

public interface CardiocalmCheckExamStatusTaskDelegate {
    void resultCheckComplete(JSONObject resultJSON);
    void resultCheckFails();
    void taskCanceled();
}
