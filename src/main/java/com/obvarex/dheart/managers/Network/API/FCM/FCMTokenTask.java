package com.obvarex.dheart.managers.Network.API.FCM;

import android.os.AsyncTask;
import android.util.Log;

import com.obvarex.dheart.managers.Network.API.NetworkManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the device's push token to the server, so the user's telecardiology results reach this
 * device. Any status outside 200-299 or an I/O error is reported as cancelled.
 */
public class FCMTokenTask extends AsyncTask<String, Void, Boolean> {

    private FCMTaskDelegate delegate;

    public FCMTokenTask(FCMTaskDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        Log.d("Network", "FCMTokenTask");

        // Argument order: ID token, push token.
        try {
            JSONObject jsonParam = new JSONObject().put("token", strings[1]);
            return NetworkManager.sendJson("PUT", NetworkManager.FCM_TOKEN_ENDPOINT, strings[0], jsonParam).isSuccessful();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (success) {
            delegate.fcmTaskSuccess();
        } else {
            delegate.fcmTaskCancelled();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        delegate.fcmTaskCancelled();
    }
}
