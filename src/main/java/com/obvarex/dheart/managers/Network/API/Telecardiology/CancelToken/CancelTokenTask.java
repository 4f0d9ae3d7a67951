package com.obvarex.dheart.managers.Network.API.Telecardiology.CancelToken;

import android.os.AsyncTask;
import android.util.Log;

import com.obvarex.dheart.managers.Network.API.NetworkManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cancels a telecardiology token whose exam could not be uploaded, giving the credit back. The
 * reply is passed on whatever the HTTP status, in the same envelope as the token request.
 */
public class CancelTokenTask extends AsyncTask<String, Void, String> {

    private CancelTokenTaskDelegate delegate;

    public CancelTokenTask(CancelTokenTaskDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... strings) {

        Log.d("Network", "CancelTokenTask");

        // Argument order: ID token, id of the token to cancel.
        try {
            JSONObject jsonParam = new JSONObject().put("id", strings[1]);
            return NetworkManager.sendJson("POST", NetworkManager.TELECARDIOLOGY_CANCEL_TOKEN_ENDPOINT, strings[0], jsonParam).body().string();
        } catch (IOException | JSONException e) {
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
