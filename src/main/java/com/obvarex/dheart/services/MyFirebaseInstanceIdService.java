package com.obvarex.dheart.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.obvarex.dheart.managers.Network.API.FCM.FCMTaskDelegate;
import com.obvarex.dheart.managers.Network.API.FCM.FCMTokenTask;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;

/**
 * Keeps the server's push token of the logged user up to date, so that telecardiology results
 * reach this device. LoginActivity sends it after each login; a token refreshed while a user is
 * logged in is sent at once.
 */
public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService implements FCMTaskDelegate {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        if (!RealmManager.loggedUserEmail().isEmpty()) {
            sendTokenToServer(this);
        }
    }

    /**
     * Sends this install's push token with the logged user's ID token. The delegate hears
     * fcmTaskSuccess or fcmTaskCancelled.
     */
    public static void sendTokenToServer(FCMTaskDelegate delegate) {
        String idToken = PreferencesManager.getIDTokenForEmail(RealmManager.loggedUserEmail());
        String pushToken = FirebaseInstanceId.getInstance().getToken();
        new FCMTokenTask(delegate).execute(idToken, pushToken);
    }

    @Override
    public void fcmTaskSuccess() {
        Log.d(TAG, "Refreshed token sent to server");
    }

    @Override
    public void fcmTaskCancelled() {
        Log.e(TAG, "Error sending refreshed token to server");
    }
}
