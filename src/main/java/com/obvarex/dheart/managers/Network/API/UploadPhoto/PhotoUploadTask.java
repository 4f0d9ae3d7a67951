/*
 * Uploads one positioning photo, already Base64-encoded by the caller, to the authenticated photo
 * endpoint in the background and reports back to a delegate keyed by the task name. execute takes
 * the Base64 text and the ID token. The text is wrapped as the "body" field of a JSON object and
 * posted with the token in the Authorization header. On a 2xx reply the matching file is removed
 * from the photo upload folder before the delegate is told to proceed; any other outcome goes to
 * the error callback.
 */
package com.obvarex.dheart.managers.Network.API.UploadPhoto;

import android.os.AsyncTask;
import android.util.Log;

import com.obvarex.dheart.managers.Network.API.NetworkManager;
import com.obvarex.dheart.managers.Upload.UploadManager;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadTask extends AsyncTask<String, Void, Boolean> {

    OkHttpClient client = new OkHttpClient();
    private PhotoUploadTaskDelegate delegate;
    /**
     * Photo file name; it matches the file to delete and identifies the task to the delegate.
     */
    private String taskName;
    private String TAG = "PhotoUploadTask";

    public String getTaskName(){
        return taskName;
    }

    public PhotoUploadTask(PhotoUploadTaskDelegate delegate, String taskName) {
        super();
        this.delegate = delegate;
        this.taskName = taskName;
    }

    @Override
    protected Boolean doInBackground(String... strings) {


        Log.d("Network", "PhotoUploadTask");

        String endPoint = NetworkManager.API_URL_AUTH + NetworkManager.STAGE_ENDPOINT + "/" + NetworkManager.PHOTO_ENDPOINT;

        String bodyParams = strings[0];
        // Sent as the Authorization header value unchanged, with no scheme prefix added.
        String IDToken = strings[1];

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("body", bodyParams);

            RequestBody body = RequestBody.create(NetworkManager.MEDIATYPE_JSON, jsonParam.toString());

            Request request = new Request.Builder()
                    .url(endPoint)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Accept", "application/json")
                    .addHeader("Authorization", IDToken)
                    .post(body)
                    .build();

            try {
                Response response = null;
                response = client.newCall(request).execute();
                response.close();
                return response.isSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
                // Null signals a network failure, and onPostExecute treats it like a rejected
                // upload.
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (aBoolean != null && aBoolean){
            Log.d(TAG, "exam uploaded with success. Proceeding...");
            UploadManager.deleteAnonymousPhotoAfterUploadWithID(this.taskName);
            delegate.proceedWithOthersPhoto(this.taskName);

        }else{
            delegate.taskErrorUploadPhoto((this.taskName));
            Log.d(TAG, "exam Not uploaded. Aborting.");
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Runs in place of onPostExecute after cancel, so exactly one delegate callback fires per
        // task.
        delegate.taskPhotoUploadCanceled(this.taskName);
    }
}
