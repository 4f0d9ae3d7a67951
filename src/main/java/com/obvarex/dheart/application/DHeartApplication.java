/*
 * Application subclass that initialises Realm and the app-wide managers at process start. It also
 * gives static access to the application context and to the current foreground activity. onCreate
 * stores the instance in sharedInstance, which getDHeartContext, setCurrentForegroundActivity and
 * showMessageToUser all read. Activities register themselves through setCurrentForegroundActivity
 * so that showMessageToUser has a view to attach its Snackbar to.
 */
package com.obvarex.dheart.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Battery.BatteryManager;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Network.API.NetworkManager;
import com.obvarex.dheart.utilities.Const;

import io.realm.Realm;

public class DHeartApplication extends Application {

    /*
     * SINGLETON
     */

    private static DHeartApplication sharedInstance;

    /**
     * Written only by setCurrentForegroundActivity; showMessageToUser reads it for the root view
     * and for resolving the color.
     */
    private Activity currentForegroundActivity;

    /*
     * SHARED STATIC METHODS
     */

    public static Context getDHeartContext(){
        // Returns null until onCreate has run and set sharedInstance.
        if (sharedInstance != null) {
            return sharedInstance.getApplicationContext();
        }
        return null;
    }

    public static void setCurrentForegroundActivity(Activity activity) {
        // Relies on sharedInstance, so it can only be called after onCreate.
        sharedInstance.currentForegroundActivity = activity;
    }

    public static void showMessageToUser(final String message, final Const.SnackBarColor type) {

        // Posting to the main looper lets callers on any thread show a message, since the Snackbar
        // view must be touched on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                int color;
                // ERROR and SUCCESS get their own color; every other type falls back to the info
                // color.
                switch (type) {
                    case ERROR:
                        color = R.color.snackbar_error;
                        break;
                    case SUCCESS:
                        color = R.color.snackbar_success;
                        break;
                    default:
                        color = R.color.snackbar_info;
                        break;
                }

                // Uses whichever activity is registered when the runnable runs, not when the
                // message was posted.
                Snackbar snackbar = Snackbar.make(sharedInstance.currentForegroundActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);

                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(sharedInstance.currentForegroundActivity, color));

                snackbar.show();
            }
        });
    }

    /*
     * CONST
     */

    public static Const.BuildType mBuildType;

    /*
     * METHODS
     */

    @Override
    public void onCreate() {
        super.onCreate();

        // Realm is initialised before anything else in onCreate, so code started after it can open
        // Realm instances.
        Realm.init(this);

        // From here on getDHeartContext returns the application context instead of null.
        sharedInstance = this;

        ECGManager.sharedInstance();

        // BatteryManager registers itself as a BLE observer of ECGManager on first creation;
        // ECGManager is created just above it.
        BatteryManager.sharedInstance();

        FileManager.copyPositioningFilesToDevice();

        FileManager.pathForDHeartPublicSubfolder();

        // The build type is fixed here and must be assigned before it is passed to
        // setupNetworkManager.
        mBuildType = Const.BuildType.PRODUCTION;

        NetworkManager.setupNetworkManager(mBuildType);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
