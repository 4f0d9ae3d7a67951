/*
 * Asks the Cardiocalm service for the status of an exam and passes the parsed reply to a delegate.
 * generateBody builds the request from the NetworkManager account fields, the telecardiology token
 * given to the constructor and the Italian language value. doInBackground posts it as JSON to
 * BASE_URL_CARDIOCALM_CHECK_EXAM and returns the raw reply text, or null on a non-success status
 * or an IOException. onPostExecute then sends valid JSON to resultCheckComplete and a null or
 * unparseable reply to resultCheckFails. Cancellation calls taskCanceled instead. The execute
 * arguments are not read.
 */
package com.obvarex.dheart.managers.Network.API.Telecardiology.Cardiocalm.CheckExamStatus;

import android.os.AsyncTask;
import android.util.Log;

import com.obvarex.dheart.managers.Network.API.NetworkManager;
import com.obvarex.dheart.utilities.Const;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CardiocalmCheckExamStatusTask extends AsyncTask<String, Void, String> {

    private CardiocalmCheckExamStatusTaskDelegate delegate;
    OkHttpClient client = new OkHttpClient();
    /**
     * This is the same tag CardiocalmUploadExamTask uses, so one log filter shows both tasks.
     */
    private String TAG = "CardiocalmUpload";

    /**
     * Sent in the body under the CARDIOCALM_RESPONSE_EXAM_CLIENT_ID key.
     */
    private String telecardiologyToken;

    public CardiocalmCheckExamStatusTask(CardiocalmCheckExamStatusTaskDelegate delegate, String telecardiologyToken) {
        this.delegate = delegate;
        this.telecardiologyToken = telecardiologyToken;


    }


    @Override
    protected String doInBackground(String... strings) {
        Log.d("Network", "CardiocalmCheckExamStatusTask");


        // The body is rebuilt on each execution from the current field values.
        JSONObject json = generateBody();

        RequestBody body = RequestBody.create(NetworkManager.MEDIATYPE_JSON, json.toString());

        Request request = new Request.Builder()
                .url(NetworkManager.BASE_URL_CARDIOCALM_CHECK_EXAM)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .post(body)
                .build();


        Call call = client.newCall(request);

        try {

            Response response = call.execute();
            // Closing the response releases the connection. The null result becomes
            // resultCheckFails in onPostExecute.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            // OkHttp's string() reads the full body into memory and closes it.
            return response.body().string();


        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    @Override
    protected void onPostExecute(String reply) {
        super.onPostExecute(reply);

        // An empty reply is not filtered out here. new JSONObject("") throws, so an empty reply
        // also ends in resultCheckFails.
        if(reply != null) {

            Log.d(TAG, "exam uploaded with success. Proceeding...");

            try {
                delegate.resultCheckComplete(new JSONObject(reply));
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.resultCheckFails();
            }

        }else {
            delegate.resultCheckFails();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        this.delegate.taskCanceled();
    }

    public JSONObject generateBody(){

        JSONObject cardioCalJSONObject = new JSONObject();

        // If a put throws, the exception is only logged and the partly filled object is still
        // returned and sent.
        try{
            cardioCalJSONObject.put(Const.CARDIOCALM_USERNAME, NetworkManager.CARDIOCALM_USERNAME_VALUE);
            cardioCalJSONObject.put(Const.CARDIOCALM_PASSWORD, NetworkManager.CARDIOCALM_PASSWORD_VALUE);
            cardioCalJSONObject.put(Const.CARDIOCALM_REPORTING_CENTER, NetworkManager.CARDIOCALM_REPORTING_CENTER_VALUE);
            cardioCalJSONObject.put(Const.CARDIOCALM_SITE_ID, NetworkManager.CARDIOCALM_SITE_ID_VALUE);
            cardioCalJSONObject.put(Const.CARDIOCALM_RESPONSE_EXAM_CLIENT_ID, telecardiologyToken);
            cardioCalJSONObject.put(Const.CARDIOCALM_LANGUAGE, Const.CARDIOCALM_LANGUAGE_VALUE_IT);

        }catch (JSONException e) {
            e.printStackTrace();
        }


        return cardioCalJSONObject;

    }
}
