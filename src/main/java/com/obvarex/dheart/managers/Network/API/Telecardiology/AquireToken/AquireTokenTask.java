package com.obvarex.dheart.managers.Network.API.Telecardiology.AquireToken;

import android.os.AsyncTask;
import android.util.Log;

import com.obvarex.dheart.managers.Network.API.NetworkManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a telecardiology token, which takes one of the user's credits. The reply is passed on
 * whatever the HTTP status: the delegate reads "body", "error" or "errorMessage" itself.
 */
public class AquireTokenTask extends AsyncTask<String, Void, String> {

    private AquireTokenTaskDelegate delegate;

    public AquireTokenTask(AquireTokenTaskDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... strings) {

        Log.d("Network", "AquireTokenTask");

        // Argument order: ID token, device language.
        try {
            JSONObject jsonParam = new JSONObject().put("language", strings[1]);
            return NetworkManager.sendJson("POST", NetworkManager.TELECARDIOLOGY_TOKEN_ENDPOINT, strings[0], jsonParam).body().string();
        } catch (IOException | JSONException e) {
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
