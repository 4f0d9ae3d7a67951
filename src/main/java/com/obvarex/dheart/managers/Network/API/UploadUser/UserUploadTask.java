/*
 * Sends the user's profile data and agreements to the authenticated user endpoint with an HTTP PUT
 * and hands the parsed JSON reply to a delegate. execute takes the ID token, then the user data
 * and the agreements as JSON text. These are nested under "user_data" and "user_agreements". The
 * raw reply body is returned whatever the status code. onPostExecute turns it into a JSONObject,
 * passing null when there was no reply or the reply is not JSON.
 */
package com.obvarex.dheart.managers.Network.API.UploadUser;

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

public class UserUploadTask extends AsyncTask<String, Void, String> {

    OkHttpClient client = new OkHttpClient();
    private UserUploadTaskDelegate delegate;

    public UserUploadTask (UserUploadTaskDelegate delegate){
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... strings) {

        Log.d("Network", "UserUploadTask");

        String endPoint = NetworkManager.API_URL_AUTH + NetworkManager.STAGE_ENDPOINT + "/" + NetworkManager.USER_API_ENDPOINT;

        String IDToken = strings[0];
        String userDataDictionary = strings[1];
        String userAgreementsDictionary = strings[2];

        JSONObject jsonParam = new JSONObject();

        // If either string fails to parse, the error is logged and the request still goes out with
        // whatever fields were added before it.
        try {
            jsonParam.put("user_data", new JSONObject(userDataDictionary));
            jsonParam.put("user_agreements", new JSONObject(userAgreementsDictionary));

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
            Response response = null;
            response = client.newCall(request).execute();
            // Body text is returned for error statuses too, so the delegate has to inspect the
            // JSON itself to tell success from failure.
            return response.body().string();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String reply) {
        super.onPostExecute(reply);
        Log.d("Network", "UserUploadTask onPostExecute " + reply);

        try {
            if(reply != null){
                delegate.proceedAfterUserUploadTask(new JSONObject(reply));
            }else{
                delegate.proceedAfterUserUploadTask(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            delegate.proceedAfterUserUploadTask(null);
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d("Network", "UserUploadTask onCancelled");
        // Called instead of onPostExecute after cancel, so proceedAfterUserUploadTask is not
        // called in that case.
        delegate.taskCanceled();
    }
}
