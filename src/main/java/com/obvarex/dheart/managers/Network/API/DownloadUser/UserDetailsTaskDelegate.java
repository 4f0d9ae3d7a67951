package com.obvarex.dheart.managers.Network.API.DownloadUser;

import org.json.JSONObject;

public interface UserDetailsTaskDelegate {
    /**
     * Receives the user details, or null when the request failed or the reply was not valid JSON.
     */
    void proceedAfterUserDetailsTask(JSONObject userDetails);
    void taskCanceled();
}
