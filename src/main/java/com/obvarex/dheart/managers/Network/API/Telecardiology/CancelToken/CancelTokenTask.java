package com.obvarex.dheart.managers.Network.API.Telecardiology.CancelToken;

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
 * Cancels a telecardiology token whose exam could not be uploaded, giving the credit back. The
 * reply is passed on whatever the HTTP status, in the same envelope as the token request.
 */
public class CancelTokenTask extends AsyncTask<String, Void, String> {

    OkHttpClient client = new OkHttpClient();
    private CancelTokenTaskDelegate delegate;

    public CancelTokenTask(CancelTokenTaskDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... strings) {

        Log.d("Network", "CancelTokenTask");

        String endPoint = NetworkManager.API_URL_AUTH + NetworkManager.STAGE_ENDPOINT + "/" + NetworkManager.TELECARDIOLOGY_CANCEL_TOKEN_ENDPOINT;

        // Argument order: ID token, id of the token to cancel.
        String IDToken = strings[0];
        String id = strings[1];

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("id", id);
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
        Log.d("Network", "CancelTokenTask onPostExecute " + reply);

        // No reply or a reply that is not JSON is reported like a cancellation.
        if (reply != null) {
            try {
                delegate.cancelTokenSuccess(new JSONObject(reply));
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        delegate.cancelTokenCanceled();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d("Network", "CancelTokenTask onCancelled");
        delegate.cancelTokenCanceled();
    }
}
