package com.obvarex.dheart.managers.Network.API.FCM;

import android.os.AsyncTask;
import android.util.Log;

import com.obvarex.dheart.managers.Network.API.NetworkManager;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the device's push token to the server, so the user's telecardiology results reach this
 * device. Any status outside 200-299 or an I/O error is reported as cancelled.
 */
public class FCMTokenTask extends AsyncTask<String, Void, Boolean> {

    OkHttpClient client = new OkHttpClient();
    private FCMTaskDelegate delegate;

    public FCMTokenTask(FCMTaskDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        Log.d("Network", "FCMTokenTask");

        String endPoint = NetworkManager.API_URL_AUTH + NetworkManager.STAGE_ENDPOINT + "/" + NetworkManager.FCM_TOKEN_ENDPOINT;

        // Argument order: ID token, push token.
        String IDToken = strings[0];
        String pushToken = strings[1];

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("token", pushToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(NetworkManager.MEDIATYPE_JSON, jsonParam.toString());

        Request request = new Request.Builder()
                .url(endPoint)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", IDToken)
                .put(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            return response.isSuccessful();

        } catch (IOException e) {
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
