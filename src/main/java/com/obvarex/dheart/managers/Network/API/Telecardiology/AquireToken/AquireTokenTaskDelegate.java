/*
 * Callbacks for acquiring a token: success with the JSON reply, or cancellation.
 */
package com.obvarex.dheart.managers.Network.API.Telecardiology.AquireToken;

import org.json.JSONObject;

public interface AquireTokenTaskDelegate {
    public void acquireTokenSuccess(JSONObject reply);
    public void taskCanceled();
}
