package com.obvarex.dheart.managers.Network.API.Telecardiology.VOiPCall;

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
 * Asks the telecardiology service to call the user back about an uploaded exam. Any status
 * outside 200-299 or an I/O error is reported as canceled, so the caller retries later.
 */
public class VOiPCallTask extends AsyncTask<String, Void, Boolean> {

    OkHttpClient client = new OkHttpClient();
    private VOiPCallTaskDelegate delegate;

    public VOiPCallTask(VOiPCallTaskDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        Log.d("Network", "VOiPCallTask");

        String endPoint = NetworkManager.API_URL_AUTH + NetworkManager.STAGE_ENDPOINT + "/" + NetworkManager.VOIP_CALL_ENDPOINT;

        // Argument order: ID token, telecardiology token of the exam.
        String IDToken = strings[0];
        String examToken = strings[1];

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("token", examToken);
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
