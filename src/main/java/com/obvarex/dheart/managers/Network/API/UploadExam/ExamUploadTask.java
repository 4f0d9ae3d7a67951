/*
 * Posts one stored exam JSON document to the anonymous-data endpoint on a background thread and
 * reports the outcome to a delegate, keyed by the task name. The caller passes the JSON text to
 * execute. doInBackground parses it, sends it with the API-key header and yields true or false
 * from the HTTP status, or null when parsing or the network call fails. onPostExecute runs on the
 * main thread, deletes the matching upload file only on success, then calls the delegate.
 */
package com.obvarex.dheart.managers.Network.API.UploadExam;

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

public class ExamUploadTask extends AsyncTask<String, Void, Boolean> {

    OkHttpClient client = new OkHttpClient();
    private ExamUploadTaskDelegate delegate;
    /**
     * File name of the exam being sent; it is used to find the file to delete and to identify the
     * task in delegate callbacks.
     */
    private String taskName;
    private String TAG = "PhotoUploadTask";

    public String getTaskName(){
        return taskName;
    }

    public ExamUploadTask(ExamUploadTaskDelegate delegate, String taskName) {
        super();
        this.delegate = delegate;
        this.taskName = taskName;
    }

    @Override
    protected Boolean doInBackground(String... strings) {


        Log.d("Network", "PhotoUploadTask");

        String endPoint = NetworkManager.BASE_URL_ANONYMOUS_DATA + NetworkManager.STAGE_ENDPOINT + "/" + NetworkManager.ANONYMOUS_DATA_API_ENDPOINT;

        String bodyParams = strings[0];

        try {
            // Parsing rejects malformed text before any request is made; the body sent is the
            // re-serialized object, not the raw string.
            JSONObject jsonParam = new JSONObject(bodyParams);

            RequestBody body = RequestBody.create(NetworkManager.MEDIATYPE_JSON, jsonParam.toString());

            Request request = new Request.Builder()
                    .url(endPoint)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Accept", "application/json")
                    .addHeader("x-api-key", NetworkManager.ANONYMOUS_DATA_API_KEY)
                    .post(body)
                    .build();

            try {
                Response response = null;
                response = client.newCall(request).execute();
                response.close();
                // The status code is read after close, which only releases the body; any code from
                // 200 to 299 counts as success.
                return response.isSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // A null from either caught exception falls into the error branch, the same as a non-2xx
        // reply.
        if (aBoolean != null && aBoolean){
            Log.d(TAG, "exam uploaded with success. Proceeding...");
            UploadManager.deleteFileAfterUploadWithID(this.taskName);
            delegate.proceedWithOthersExams(this.taskName);

        }else{
            delegate.taskErrorUploadExams((this.taskName));
            Log.d(TAG, "exam Not uploaded. Aborting.");
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls this instead of onPostExecute once the task is canceled, so the delegate
        // gets exactly one of its three callbacks per task.
        delegate.taskExamUploadCanceled(this.taskName);
    }
}
