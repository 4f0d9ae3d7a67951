/*
 * Receives the parsed server reply, or null, or a cancel notice.
 */
package com.obvarex.dheart.managers.Network.API.UploadUser;

import org.json.JSONObject;

public interface UserUploadTaskDelegate {
    void proceedAfterUserUploadTask(JSONObject reply);
    void taskCanceled();
}
