package com.obvarex.dheart.managers.Network.Cognito;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;

import java.util.List;
import java.util.Map;

/**
 * Static access to the app's Cognito user pool and to the state of the current sign-in: the user name being
 * signed in, the session and device of the last successful sign-in, and the attributes of a user who has to
 * choose a new password at the first sign-in.
 */
public class CognitoManager {

    private static final String TAG = CognitoManager.class.getSimpleName();

    private static final String USER_POOL_ID = "local_dheart";
    private static final String CLIENT_ID = "dheart-android";
    private static final String CLIENT_SECRET = null;

    private static CognitoUserPool userPool;
    private static String user;
    private static CognitoUserSession currSession;
    private static CognitoDevice newDevice;
    private static Map<String, String> firstTimeLogInUserAttributes;
    private static List<String> firstTimeLogInRequiredAttributes;

    public static void init(Context context) {
        userPool = new CognitoUserPool(context, USER_POOL_ID, CLIENT_ID, CLIENT_SECRET);
    }

    /**
     * Returns null before init.
     */
    public static CognitoUserPool getPool() {
        return userPool;
    }

    public static void setUser(String newUser) {
        user = newUser;
    }

    public static String getCurrUser() {
        return user;
    }

    public static void setCurrSession(CognitoUserSession session) {
        currSession = session;
    }

    public static CognitoUserSession getCurrSession() {
        return currSession;
    }

    public static void newDevice(CognitoDevice device) {
        newDevice = device;
    }

    public static void setUserAttributeForDisplayFirstLogIn(Map<String, String> currAttributes,
                                                            List<String> requiredAttributes) {
        firstTimeLogInUserAttributes = currAttributes;
        firstTimeLogInRequiredAttributes = requiredAttributes;
    }

    /**
     * The service's own text of the error, without the request details the SDK appends in parentheses.
     */
    public static String formatException(Exception exception) {
        Log.e(TAG, "Cognito error", exception);
        String message = exception.getMessage();
        if (message == null || message.isEmpty()) {
            return exception.getClass().getSimpleName();
        }
        int details = message.indexOf(" (Service:");
        return details > 0 ? message.substring(0, details) : message;
    }
}
