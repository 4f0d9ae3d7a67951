// Stand-in for AWS Cognito's CognitoIdToken: the JWT issued by the stand-in sign-in service
// (header.payload.signature, base64url; the payload names the user: sub, email, cognito:username, exp).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;

public class CognitoIdToken {

    private final String jwtToken;

    public CognitoIdToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public String getJWTToken() {
        return jwtToken;
    }

    public Date getExpiration() {
        try {
            String payload = jwtToken.split("\\.")[1];
            byte[] json = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new Date(new JSONObject(new String(json, StandardCharsets.UTF_8)).getLong("exp") * 1000L);
        } catch (JSONException e) {
            throw new IllegalStateException("Malformed ID token", e);
        }
    }
}
