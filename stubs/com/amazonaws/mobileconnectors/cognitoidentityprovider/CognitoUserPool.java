// Stand-in for AWS Cognito's CognitoUserPool: hands out CognitoUser objects, signs users up through the stand-in
// sign-in service (CognitoStandInService) and keeps signed-in users' ID tokens in the app's shared preferences
// until sign-out. The pool id and client id only name the cache entries; the client secret is not used.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;

import java.util.HashMap;
import java.util.Map;

public class CognitoUserPool {

    private static final String TOKEN_CACHE = "CognitoIdentityProviderCache";

    private final Context context;
    private final String userPoolId;
    private final String clientId;

    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret) {
        this.context = context.getApplicationContext();
        this.userPoolId = userPoolId;
        this.clientId = clientId;
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    public void signUpInBackground(final String userId, final String password,
                                   final CognitoUserAttributes userAttributes, Map<String, String> validationData,
                                   final SignUpHandler callback) {
        CognitoStandInService.dispatch(true, new CognitoStandInService.Call() {
            private CognitoUserCodeDeliveryDetails details;

            @Override
            void perform() throws Exception {
                details = CognitoStandInService.signUp(userId, password, userAttributes != null
                        ? userAttributes.getAttributes() : new HashMap<String, String>());
            }

            @Override
            void succeed() {
                callback.onSuccess(getUser(userId), false, details);
            }

            @Override
            void fail(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    CognitoUserSession startSession(String userId, String idToken) {
        tokenCache().edit().putString(tokenKey(userId), idToken).apply();
        return new CognitoUserSession(new CognitoIdToken(idToken));
    }

    /** The kept session of this user, or null when none is kept or it has expired. */
    CognitoUserSession cachedSession(String userId) {
        String idToken = tokenCache().getString(tokenKey(userId), null);
        if (idToken == null) {
            return null;
        }
        CognitoUserSession session = new CognitoUserSession(new CognitoIdToken(idToken));
        return session.isValid() ? session : null;
    }

    void clearSession(String userId) {
        tokenCache().edit().remove(tokenKey(userId)).apply();
    }

    private SharedPreferences tokenCache() {
        return context.getSharedPreferences(TOKEN_CACHE, Context.MODE_PRIVATE);
    }

    private String tokenKey(String userId) {
        return userPoolId + "." + clientId + "." + userId + ".idToken";
    }
}
