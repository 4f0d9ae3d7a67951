/*
 * Builds a GET to the device server's firmware_check path with the hardware revision, firmware
 * revision and app version as query parameters and the constructor's token as Authorization
 * header, runs it on the background thread, and passes the parsed reply to the delegate's
 * firmwareChecked on the main thread. A non-2xx status, an I/O error or a body that is not a JSON
 * object all give null; a cancelled task calls taskCanceled instead.
 */
package com.obvarex.dheart.managers.Network.API.Firmware.Check;

import android.os.AsyncTask;
import android.util.Log;

import com.obvarex.dheart.managers.Network.API.NetworkManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the device server whether a newer firmware exists for the sensor's hardware and firmware
 * revisions.
 */
public class FirmwareCheckTask extends AsyncTask<String, Void, JSONObject> {

    private FirmwareCheckTaskDelegate delegate;
    OkHttpClient client = new OkHttpClient();
    private String tokenID;

    public FirmwareCheckTask(FirmwareCheckTaskDelegate delegate, String token) {
        this.delegate = delegate;
        this.tokenID = token;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {

        Log.d("Network", "FirmwareCheckTask");

        // Argument order: hardware revision, firmware revision, app version code.
        HttpUrl url = HttpUrl.parse(NetworkManager.BASE_URL_DEVICE + NetworkManager.STAGE_ENDPOINT + "/" + NetworkManager.FIRMWARE_CHECK_ENDPOINT)
                .newBuilder()
                .addQueryParameter(NetworkManager.FIRMWARE_HW_REV, strings[0])
                .addQueryParameter(NetworkManager.FIRMWARE_FW_REV, strings[1])
                .addQueryParameter("app_version", strings[2])
                .build();

        // The URL already carries the query: arguments "1.0", "2.3", "42" give
        // firmware_check?hw_rev=1.0&fw_rev=2.3&app_version=42, with each value percent-encoded by
        // addQueryParameter.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", tokenID)
                .build();

        try {
            Response response = client.newCall(request).execute();

            // Only a 2xx reply is parsed; other statuses fall through to the null at the end
            // without reading the body.
            if (response.isSuccessful()) {
                return new JSONObject(response.body().string());
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        // Runs on the main thread and is skipped after a cancel, when onCancelled below reports to
        // the delegate instead.
        this.delegate.firmwareChecked(jsonObject);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        this.delegate.taskCanceled();
    }
}
