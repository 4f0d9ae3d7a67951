/*
 * Reads and writes app settings in one private SharedPreferences file, fetched through the
 * application context on each call. Most settings are per account: the key is a constant prefix
 * joined with the account email, so each email keeps its own value. Setters use apply, so the
 * in-memory value changes at once and the disk write happens in the background. ECG speed is
 * stored as a boolean and zoom and time as ints, and the getters map them back to enum values,
 * with a default when nothing is stored.
 */
package com.obvarex.dheart.managers.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.utilities.Const;

public class PreferencesManager {

    private static SharedPreferences getShared(){
        return  DHeartApplication.getDHeartContext().getSharedPreferences(Const.DHEART_PREFS, Context.MODE_PRIVATE);
    }

    public static String getLastEmailLogged(){
        return getShared().getString(Const.SHARED_LAST_EMAIL, null);
    }

    public static void setLastEmailLogged(String userEmail){
        getShared().edit().putString(Const.SHARED_LAST_EMAIL, userEmail).apply();
    }

    /**
     * The key is the prefix followed by the email; with no token saved for that email this returns
     * null.
     */
    public static String getIDTokenForEmail(String whichAccountEmail){
        return getShared().getString(Const.SHARED_TOKEN_ID+whichAccountEmail, null);
    }

    public static void setTokenIDForEmail(String whichAccountEmail, String token){
        getShared().edit().putString(Const.SHARED_TOKEN_ID+whichAccountEmail, token).apply();
    }

    public static String getRestoreUri(){
        return getShared().getString(Const.SHARED_RESTORE_URI, null);
    }

    public static void setRestoreUri(String restoreUri){
        getShared().edit().putString(Const.SHARED_RESTORE_URI, restoreUri).apply();
    }

    public static Boolean getTutorialDoneForEmail(String whichAccountEmail){
        return getShared().getBoolean(Const.SHARED_TUTORIAL_DONE+whichAccountEmail, false);
    }

    public static void setTutorialDoneForEmail(String whichAccountEmail, Boolean done){
        getShared().edit().putBoolean(Const.SHARED_TUTORIAL_DONE+whichAccountEmail, done).apply();
    }

    //first login info
    public static Boolean getFirstLoginDoneForEmail(String whichAccountEmail){
        return getShared().getBoolean(Const.FIRST_LOGIN_DONE+whichAccountEmail, false);
    }

    public static void setFirstLoginDoneForEmail(String whichAccountEmail, Boolean done){
        getShared().edit().putBoolean(Const.FIRST_LOGIN_DONE+whichAccountEmail, done).apply();
    }


    //for speed
    public static Const.SpeedECG getSpeedOfECG(String whichAccountEmail){
        // True means 50 and false or absent means 25, so an account that never set a speed gets
        // SPEED_25.
        return getShared().getBoolean(Const.SPEED_ECG_PREF+whichAccountEmail, false) ? Const.SpeedECG.SPEED_50 :
                Const.SpeedECG.SPEED_25;
    }

    public static void setSpeedOfECG(String whichAccountEmail, Const.SpeedECG speed){
        getShared().edit().putBoolean(Const.SPEED_ECG_PREF+whichAccountEmail,
                (speed == Const.SpeedECG.SPEED_50) ? true : false).apply();
    }


    //for zoom
    public static Const.ZoomECG getZoomOfECG(String whichAccountEmail){

        // A stored 0 or no value gives NO_ZOOM, 1 gives ZOOM_5, and any other int gives ZOOM_20.
        int zoom = getShared().getInt(Const.ZOOM_ECG_PREF+whichAccountEmail, 0);

        return (zoom == 0) ? Const.ZoomECG.NO_ZOOM :
                (zoom == 1) ? Const.ZoomECG.ZOOM_5 :
                        Const.ZoomECG.ZOOM_20 ;
    }

    public static void setZoomOfECG(String whichAccountEmail, Const.ZoomECG zoom){
        // The enum's value field is stored, so the getter's 0 and 1 checks depend on those values
        // matching.
        getShared().edit().putInt(Const.ZOOM_ECG_PREF+whichAccountEmail, zoom.value).apply();
    }


    //for time
    public static Const.TimeECG getTimeOfECG(String whichAccountEmail){

        // Stored codes 0 to 4 map to 12 to 60 seconds in 12-second steps; any other number, or no
        // value, falls back to SEC_12.
        int time = getShared().getInt(Const.TIME_ECG_PREF+whichAccountEmail, 0);

        switch (time) {
            case 0:
                return Const.TimeECG.SEC_12;
            case 1:
                return Const.TimeECG.SEC_24;
            case 2:
                return Const.TimeECG.SEC_36;
            case 3:
                return Const.TimeECG.SEC_48;
            case 4:
                return Const.TimeECG.SEC_60;
            default:
                return Const.TimeECG.SEC_12;
        }
    }

    public static void setTimeOfECG(String whichAccountEmail, Const.TimeECG time){
        // The enum's value field is what the getter's switch reads back.
        getShared().edit().putInt(Const.TIME_ECG_PREF+whichAccountEmail, time.value).apply();
    }

    //for autostart
    public static boolean getAutostartOfECG(String whichAccountEmail){
        return getShared().getBoolean(Const.AUTOSTART_ECG_PREF+whichAccountEmail, false);
    }

    public static void setAutostartOfECG(String whichAccountEmail, boolean autostart){
        getShared().edit().putBoolean(Const.AUTOSTART_ECG_PREF+whichAccountEmail, autostart).apply();
    }

    //for triage or single ECG
    public static boolean getTriageOrSingleForProf(String whichAccountEmail){
        return getShared().getBoolean(Const.TRIAGE_ECG_PREF+whichAccountEmail, false);
    }

    public static void setTriageOrSingleForProf(String whichAccountEmail, boolean triage){
        getShared().edit().putBoolean(Const.TRIAGE_ECG_PREF+whichAccountEmail, triage).apply();
    }


}
