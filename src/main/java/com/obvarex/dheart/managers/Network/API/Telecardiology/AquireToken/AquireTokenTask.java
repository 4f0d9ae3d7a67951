package com.obvarex.dheart.managers.Network.API.Telecardiology.AquireToken;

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
 * Asks for a telecardiology token, which takes one of the user's credits. The reply is passed on
 * whatever the HTTP status: the delegate reads "body", "error" or "errorMessage" itself.
 */
public class AquireTokenTask extends AsyncTask<String, Void, String> {

    OkHttpClient client = new OkHttpClient();
    private AquireTokenTaskDelegate delegate;

    public AquireTokenTask(AquireTokenTaskDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... strings) {

        Log.d("Network", "AquireTokenTask");

        String endPoint = NetworkManager.API_URL_AUTH + NetworkManager.STAGE_ENDPOINT + "/" + NetworkManager.TELECARDIOLOGY_TOKEN_ENDPOINT;

        // Argument order: ID token, device language.
        String IDToken = strings[0];
        String language = strings[1];

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(NetworkManager.MEDIATYPE_JSON, jsonParam.toString());

        Request request = new Request.Builder()
                .url(endPoint)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", IDToken)
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            return response.body().string();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String reply) {
        super.onPostExecute(reply);
        Log.d("Network", "AquireTokenTask onPostExecute " + reply);

        // No reply or a reply that is not JSON ends the request like a cancellation.
        if (reply != null) {
            try {
                delegate.acquireTokenSuccess(new JSONObject(reply));
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        delegate.taskCanceled();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d("Network", "AquireTokenTask onCancelled");
        delegate.taskCanceled();
    }
}
