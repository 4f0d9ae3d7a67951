/*
 * Downloads one firmware file in the background and reports the outcome to a
 * FirmwareDownloadTaskDelegate. doInBackground first has FileManager delete the existing OTA
 * files. It then sends a GET for the file name under the device stage endpoint, using the token as
 * the Authorization header, and writes the whole body to FileManager.pathForOTAFile(fileName). The
 * true or false result reaches updateDownloaded on the UI thread. A cancelled task calls
 * downloadTaskCanceled instead. The execute arguments are ignored.
 */
package com.obvarex.dheart.managers.Network.API.Firmware.Download;

import android.os.AsyncTask;
import android.util.Log;

import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Network.API.NetworkManager;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FirmwareDownloadTask extends AsyncTask<String, Void, Boolean> {


    private FirmwareDownloadTaskDelegate delegate;
    OkHttpClient client = new OkHttpClient();
    private String tokenID;
    private String fileName;

    public FirmwareDownloadTask(FirmwareDownloadTaskDelegate delegate, String token , String fileName) {
        this.delegate = delegate;
        this.tokenID = token;
        this.fileName = fileName;
    }


    @Override
    protected Boolean doInBackground(String... strings) {

        Log.d("Network", "FirmwareDownloadTask");

        // The deletion runs before the request, so it happens even when the download then fails.
        FileManager.deleteOTAFiles();

        // For example, a fileName of "fw.bin" gives BASE_URL_DEVICE + STAGE_ENDPOINT + "/fw.bin".
        String url = NetworkManager.BASE_URL_DEVICE + NetworkManager.STAGE_ENDPOINT + "/" +  fileName;

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", tokenID)
                .build();


        try {

            Response response = client.newCall(request).execute();

            if(response.isSuccessful()) {

                try (BufferedOutputStream bfs = new BufferedOutputStream(new FileOutputStream(FileManager.pathForOTAFile(fileName)))) {
                    bfs.write(response.body().bytes());   // read body and write to file in one line
                    bfs.flush();
                }

                // True is returned only after the file was written. A non-success status or an
                // IOException falls through to false.
                return true;
            }
            response.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean s) {
        super.onPostExecute(s);

        // By AsyncTask rules, a cancelled task skips this method and gets onCancelled instead.
        this.delegate.updateDownloaded(s);

    }


    @Override
    protected void onCancelled() {
        super.onCancelled();

        this.delegate.downloadTaskCanceled();

    }
}
