/*
 * Launch screen that stores any incoming deep-link URI for later restore, makes sure the runtime
 * permissions in perms have been asked for, and then forwards to the login screen or the product
 * tour. On Android M and later, one requestPermissions call covers every entry when any one is
 * missing, and the app then opens from the permission callback. On older versions, or when every
 * permission is already granted, it opens straight from onCreate. permissionsRequested gates
 * openApp so navigation happens only after that point.
 */
package com.obvarex.dheart.activities.Splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.obvarex.dheart.activities.Authentication.LoginActivity;
import com.obvarex.dheart.activities.Authentication.ProductTour.ProductTourActivity;
import com.obvarex.dheart.managers.preferences.PreferencesManager;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "D-Heart";

    private static String[] perms = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * Set to true just before each openApp call; openApp does nothing while it is false.
     */
    private boolean permissionsRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri restoredUri = getIntent().getData();
        if (restoredUri != null) {
            // The data string, not the Uri object, is what gets stored.
            PreferencesManager.setRestoreUri(getIntent().getDataString());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean requestingPermissions = false;

            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    requestingPermissions = true;
                    Log.d(TAG, "SplashActivity requestPermissions");
                    // Request code 200 must match the case in onRequestPermissionsResult; the
                    // break makes one request for the whole array, even when only one entry was
                    // missing.
                    requestPermissions(perms, 200);
                    break;
                }
            }

            if (!requestingPermissions) {
                permissionsRequested = true;
                openApp();
            }
        } else {
            permissionsRequested = true;
            openApp();
        }
    }

    private void openApp() {
        Log.d(TAG, "SplashActivity openApp");

        if (permissionsRequested) {
            Class clazz = ProductTourActivity.class;

            // When a last logged email is stored, LoginActivity replaces the product tour.
            if (PreferencesManager.getLastEmailLogged() != null) {
                clazz = LoginActivity.class;
            }
            Log.d(TAG, "SplashActivity opening " + clazz);
            startActivity(new Intent(SplashActivity.this, clazz));
            // finish removes the splash from the back stack, so Back does not return here.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.d(TAG, "SplashActivity onRequestPermissionsResult");
        switch (requestCode) {
            // The app opens for request code 200 whatever grantResults contain, so a refused
            // permission does not block navigation.
            case 200: {
                Log.d(TAG, "SplashActivity onRequestPermissionsResult granted");
                permissionsRequested = true;
                openApp();
                break;
            }
            // Any other request code only logs and leaves the splash showing.
            default: {
                Log.d(TAG, "SplashActivity onRequestPermissionsResult denied");
                break;
            }
        }
    }

}
