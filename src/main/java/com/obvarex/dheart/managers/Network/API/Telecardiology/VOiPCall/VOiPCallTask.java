package com.obvarex.dheart.managers.Network.API.Telecardiology.VOiPCall;

import android.os.AsyncTask;
import android.util.Log;

import com.obvarex.dheart.managers.Network.API.NetworkManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the telecardiology service to call the user back about an uploaded exam. Any status
 * outside 200-299 or an I/O error is reported as canceled, so the caller retries later.
 */
public class VOiPCallTask extends AsyncTask<String, Void, Boolean> {

    private VOiPCallTaskDelegate delegate;

    public VOiPCallTask(VOiPCallTaskDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        Log.d("Network", "VOiPCallTask");

        // Argument order: ID token, telecardiology token of the exam.
        try {
            JSONObject jsonParam = new JSONObject().put("token", strings[1]);
            return NetworkManager.sendJson("POST", NetworkManager.VOIP_CALL_ENDPOINT, strings[0], jsonParam).isSuccessful();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (success) {
            delegate.VOiPCallTaskSuccess();
        } else {
            delegate.VOiPCallTaskCanceled();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        delegate.VOiPCallTaskCanceled();
    }
}
