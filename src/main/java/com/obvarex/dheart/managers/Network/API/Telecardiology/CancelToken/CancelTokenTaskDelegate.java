/*
 * Callbacks for cancelling a token: success with the JSON reply, or cancellation.
 */
package com.obvarex.dheart.managers.Network.API.Telecardiology.CancelToken;

import org.json.JSONObject;

public interface CancelTokenTaskDelegate {
    public void cancelTokenSuccess(JSONObject reply);
    public void cancelTokenCanceled();
}
