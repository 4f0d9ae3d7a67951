/*
 * Fetches the logged-in user's details from the auth API with a GET on the AsyncTask background
 * thread, carrying the ID token passed to execute as the Authorization header. When the reply
 * holds the encryption key field, the key is handed to FileManager together with the user's UUID
 * and the MD5 password given at construction, and only then is the parsed JSON returned. The
 * delegate receives that JSON on the main thread, or taskCanceled when the task was cancelled.
 */
package com.obvarex.dheart.managers.Network.API.DownloadUser;

import android.os.AsyncTask;
import android.util.Log;

import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Network.API.NetworkManager;
import com.obvarex.dheart.managers.Realm.RealmManager;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the logged user's details with the ID token. The per-user data key in the reply is
 * saved, encrypted with the MD5 of the password, before the delegate receives the details.
 */
public class UserDetailsTask extends AsyncTask<String, Void, JSONObject> {

    /**
     * A new client per task; since an AsyncTask can only be executed once, every download builds
     * its own.
     */
    OkHttpClient client = new OkHttpClient();
    private UserDetailsTaskDelegate delegate;
    /**
     * Only passed on to FileManager.saveKeyForUser; it is never part of the request.
     */
    private String md5Password;

    public UserDetailsTask(UserDetailsTaskDelegate delegate, String md5Password) {
        this.delegate = delegate;
        this.md5Password = md5Password;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {

        Log.d("Network", "UserDetailsTask");

        // For example a prod build whose server_url is S requests S + "/api/prod/user".
        String endPoint = NetworkManager.API_URL_AUTH + NetworkManager.STAGE_ENDPOINT + "/" + NetworkManager.USER_API_ENDPOINT;

        // Only argument: the ID token.
        String IDToken = strings[0];

        Request request = new Request.Builder()
                .url(endPoint)
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", IDToken)
                .get()
                .build();

        try {
            Response response = client.newCall(request).execute();
            // Any non-2xx status ends here with null, the same result the delegate gets for an I/O
            // or JSON error.
            if (!response.isSuccessful()) {
                return null;
            }

            JSONObject userDetails = new JSONObject(response.body().string());

            // The key field is optional; when present, the UUID is read from the nested user
            // object, and a missing user object or UUID throws JSONException, so no key is saved
            // and the delegate gets null.
            if (userDetails.has(RealmManager.USER_ENCRYPTION_KEY)) {
                String uuid = userDetails.getJSONObject(RealmManager.JSON_USER).getString(RealmManager.USER_UUID);
                // Saved on the background thread before returning, so by the time the delegate
                // runs the key is already stored.
                FileManager.saveKeyForUser(userDetails.getString(RealmManager.USER_ENCRYPTION_KEY), uuid, md5Password);
            }

            return userDetails;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(JSONObject userDetails) {
        super.onPostExecute(userDetails);
        Log.d("Network", "UserDetailsTask onPostExecute " + userDetails);
        // Not called for a cancelled task; then only onCancelled below reaches the delegate.
        delegate.proceedAfterUserDetailsTask(userDetails);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d("Network", "UserDetailsTask onCancelled");
        delegate.taskCanceled();
    }
}
